package renbetix.appfwk.ui;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 *  Basisklasse aller Fenster der Anwendung: ein Dialog, der beim Schliessen freigegeben wird.
 */
public class Window extends JDialog {

    /**
     *  Erzeugt ein nicht-modales Fenster.
     *
     *  @param pParent Das Eltern-Fenster oder <code>null</code>.
     */
    public Window(Window pParent) {
        super(pParent);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setIcon(ImageIcon pIcon) {
        setIconImage(pIcon.getImage());
    }

    /**
     *  Zeigt das Fenster an; ein modales Fenster blockiert bis es geschlossen wird.
     */
    public void open() {
        setVisible(true);
    }

    public void close() {
        dispose();
    }

    /**
     *  Zeigt eine Fehlermeldung an.
     *
     *  @param pParent Das Eltern-Fenster oder <code>null</code>.
     *  @param pMessage Die Meldung.
     *  @param pDetail Die Details zur Meldung.
     */
    public static void error(Window pParent, String pMessage, String pDetail) {
        JOptionPane.showMessageDialog(pParent, pMessage + "\n" + pDetail, "Fehler", JOptionPane.ERROR_MESSAGE);
    }
}
