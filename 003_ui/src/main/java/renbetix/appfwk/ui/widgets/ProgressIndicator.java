package renbetix.appfwk.ui.widgets;

import at.renbetix.tools.lib.util.Console;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 *  Fuehrt eine Methode im Hintergrund aus. Dauert der Aufruf laenger als eine vorgegebene Zeit,
 *  wird ueber dem Eltern-Fenster ein kleines Fenster mit der Meldung und einem Fortschrittsbalken
 *  angezeigt, bis der Aufruf endet.
 */
public class ProgressIndicator {

    /**
     *  Das Eltern-Fenster oder <code>null</code>.
     */
    private Window mParent = null;

    /**
     *  Die anzuzeigende Meldung.
     */
    private String mMessage = null;

    public ProgressIndicator(Window pParent, String pMessage) {
        mParent = pParent;
        mMessage = pMessage;
    }

    /**
     *  Ruft die oeffentliche Methode ohne Parameter <code>pMethod</code> von <code>pObject</code>
     *  im Hintergrund auf und kehrt sofort zurueck.
     *
     *  @param pDelay Sekunden, nach denen das Fortschrittsfenster erscheint.
     *  @param pObject Das Objekt.
     *  @param pMethod Der Name der Methode.
     */
    public void executeCallback(double pDelay, Object pObject, String pMethod) {
        Window vWindow = new Window(mParent);
        vWindow.setLayout(new NaturalLayout(1, 2, 11, 6));
        vWindow.add(new JLabel(mMessage));
        JProgressBar vBar = new JProgressBar();
        vBar.setIndeterminate(true);
        vWindow.add(vBar);
        vWindow.pack();
        vWindow.setLocationRelativeTo(mParent);

        Timer vTimer = new Timer((int) (pDelay * 1000), pEvent -> vWindow.open());
        vTimer.setRepeats(false);
        vTimer.start();

        new Thread(() -> {
            try {
                pObject.getClass().getMethod(pMethod).invoke(pObject);
            } catch (Exception ex) {
                Console.error(ex);
            } finally {
                // Timer und Schliessen laufen beide im Event-Thread, daher erscheint das Fenster
                // nach dem Ende des Aufrufs nicht mehr.
                SwingUtilities.invokeLater(() -> {
                    vTimer.stop();
                    vWindow.close();
                });
            }
        }).start();
    }
}
