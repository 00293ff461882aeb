package renbetix.app.wibicon.data;

/**
 * Ladestatus der Dateien einer Kennzahl.
 */
public class DataInfoStruct {

	private String mFilename;
	private boolean mExists;
	private boolean mValid;
	private boolean mNoData;
	private boolean mInterpretationSupported;
	private boolean mInterpretationExists;

	public DataInfoStruct(String pFilename, boolean pExists, boolean pValid, boolean pNoData, boolean pInterpretationSupported, boolean pInterpretationExists) {
		mFilename = pFilename;
		mExists = pExists;
		mValid = pValid;
		mNoData = pNoData;
		mInterpretationSupported = pInterpretationSupported;
		mInterpretationExists = pInterpretationExists;
	}

	/** @return Name der CSV-Datei */
	public String getFilename() {
		return mFilename;
	}

	public boolean exists() {
		return mExists;
	}

	/** @return true, falls die Spalten der Datei den definierten Spalten entsprechen */
	public boolean isValid() {
		return mValid;
	}

	/** @return true bei einer Kennzahl ohne Daten */
	public boolean hasNoData() {
		return mNoData;
	}

	public boolean isInterpretationSupported() {
		return mInterpretationSupported;
	}

	public boolean existsInterpretation() {
		return mInterpretationExists;
	}
}
