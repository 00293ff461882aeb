package renbetix.appfwk;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 *  Hilfsmethoden fuer den Zugriff auf die Ressourcen der Anwendung im Klassenpfad.
 */
public final class AppUtil {

    private AppUtil() {
    }

    /**
     *  Liefert eine Ressource aus dem Klassenpfad.
     *
     *  @param pPath Der Pfad der Ressource, ein fuehrendes "/" ist optional.
     *  @return Die URL der Ressource oder <code>null</code>.
     */
    public static URL getResource(String pPath) {
        return AppUtil.class.getClassLoader().getResource(pPath.startsWith("/") ? pPath.substring(1) : pPath);
    }

    /**
     *  Liefert eine Ressource als Datei bzw. Verzeichnis. Die Anwendung laeuft aus ihren
     *  Klassenverzeichnissen, daher genuegen <code>file:</code> URLs.
     *
     *  @param pPath Der Pfad der Ressource.
     *  @return Die Datei oder <code>null</code>, falls die Ressource nicht existiert.
     */
    public static File getResourceAsFile(String pPath) {
        URL vURL = getResource(pPath);
        try {
            return vURL == null ? null : new File(vURL.toURI());
        } catch (URISyntaxException ex) {
            return null;
        }
    }

    /**
     *  Liefert ein Icon der Groesse 16x16.
     *
     *  @param pName Der Name des Icons ohne Endung.
     *  @return Das Icon.
     */
    public static ImageIcon getIcon(String pName) {
        return getIcon(pName, "16x16");
    }

    /**
     *  Liefert das Icon <code>icons/&lt;pSize&gt;/&lt;pName&gt;.png</code>.
     *
     *  @param pName Der Name des Icons ohne Endung.
     *  @param pSize Die Groesse, z.B. "64x64".
     *  @return Das Icon.
     */
    public static ImageIcon getIcon(String pName, String pSize) {
        return new ImageIcon(getResource("icons/" + pSize + "/" + pName + ".png"));
    }
}
