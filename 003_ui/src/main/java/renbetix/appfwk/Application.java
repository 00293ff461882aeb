package renbetix.appfwk;

import renbetix.appfwk.ui.Window;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Eine Anwendung mit einem Hauptfenster. Wird das Hauptfenster geschlossen, endet das Programm.
 */
public class Application {

    /**
     *  Der Name der Anwendung, zugleich Titel des Hauptfensters.
     */
    private String mName = null;

    /**
     *  Das Hauptfenster.
     */
    private Window mMainWindow = null;

    public Application(String pName) {
        mName = pName;
    }

    public void setMainWindow(Window pMainWindow) {
        mMainWindow = pMainWindow;
    }

    /**
     *  Oeffnet das Hauptfenster mit dem Namen der Anwendung als Titel.
     */
    public void exec() {
        mMainWindow.setTitle(mName);
        mMainWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent pEvent) {
                System.exit(0);
            }
        });
        mMainWindow.open();
    }
}
