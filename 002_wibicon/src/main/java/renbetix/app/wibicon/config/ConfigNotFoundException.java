/*
 * Checked exception thrown by WiBiConConfig.load for a missing or unreadable file.
 */
package renbetix.app.wibicon.config;

/**
 * Die Konfigurationsdatei existiert nicht.
 */
public class ConfigNotFoundException extends Exception {

	public ConfigNotFoundException(String pMessage) {
		super(pMessage);
	}
}
