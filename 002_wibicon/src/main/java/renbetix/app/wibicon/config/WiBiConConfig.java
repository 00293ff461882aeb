package renbetix.app.wibicon.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Konfiguration der Anwendung in der Datei <code>wibicon.properties</code> im Home-Verzeichnis
 * des Benutzers. Vor dem Laden bzw. Setzen sind beide Pfade das Arbeitsverzeichnis.
 */
public final class WiBiConConfig {

	private static final String IO_PATH = "io.path";
	private static final String EXPORT_PATH = "export.path";

	private static Properties mProperties = new Properties();

	private WiBiConConfig() {
	}

	private static File getFile() {
		return new File(System.getProperty("user.home"), "wibicon.properties");
	}

	/**
	 * Laedt die Konfiguration.
	 * @throws ConfigNotFoundException falls die Datei fehlt
	 */
	public static void load() throws ConfigNotFoundException {
		File vFile = getFile();
		if (!vFile.exists()) {
			throw new ConfigNotFoundException(vFile.getAbsolutePath());
		}
		Properties vProperties = new Properties();
		try (InputStream vIn = new FileInputStream(vFile)) {
			vProperties.load(vIn);
		} catch (IOException ex) {
			throw new ConfigNotFoundException(ex.getMessage());
		}
		mProperties = vProperties;
	}

	/**
	 * Speichert die Konfiguration.
	 * @throws IOException
	 */
	public static void save() throws IOException {
		try (OutputStream vOut = new FileOutputStream(getFile())) {
			mProperties.store(vOut, "WiBiCon");
		}
	}

	/** @return Verzeichnis der CSV-Dateien */
	public static String getIOFilePath() {
		return mProperties.getProperty(IO_PATH, System.getProperty("user.dir"));
	}

	public static void setIOFilePath(String pPath) {
		mProperties.setProperty(IO_PATH, pPath);
	}

	/** @return Verzeichnis der exportierten XML- und HTML-Dateien */
	public static String getExportFilePath() {
		return mProperties.getProperty(EXPORT_PATH, System.getProperty("user.dir"));
	}

	public static void setExportFilePath(String pPath) {
		mProperties.setProperty(EXPORT_PATH, pPath);
	}
}
