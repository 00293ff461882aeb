/*
 * Root of the parsed tree: each instance holds its list of Verordnungen, while the version is
 * static and can only be set from within this package.
 */
package renbetix.app.wibicon.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Die geparsten WiBi-Definitionen.
 */
public class WiBiDefinition {

	/** Version der Definitionen (Attribut des Wurzelelements) */
	private static String mVersion = null;

	private List<WiBiVerordnung> mVerordnungen = new ArrayList<>();

	public static String getVersion() {
		return mVersion;
	}

	static void setVersion(String pVersion) {
		mVersion = pVersion;
	}

	public List<WiBiVerordnung> getVerordnungen() {
		return mVerordnungen;
	}
}
