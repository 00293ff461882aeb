package renbetix.app.wibicon.data;

import renbetix.app.wibicon.csv.CSV;

import java.util.ArrayList;
import java.util.List;

/**
 * Eine Kennzahl mit ihren Spalten, den Daten aus <code>&lt;datei&gt;.csv</code> und der
 * Interpretation aus <code>&lt;datei&gt;.txt</code>.
 */
public class WiBiKennzahl {

	private String mNummer;
	private String mName;

	/** Basisname der Dateien der Kennzahl im IO-Verzeichnis */
	private String mDatei;

	/** false: Kennzahl ohne Daten */
	private boolean mDaten;

	/** Wird eine Interpretation unterstuetzt? */
	private boolean mInterpretation;

	private List<String> mColumnNames = new ArrayList<>();

	/** Die Daten, von DataLayer gesetzt */
	private CSV mCSV = null;

	/** Der Interpretationstext, von DataLayer gesetzt */
	private String mInterpretationText = null;

	public WiBiKennzahl(String pNummer, String pName, String pDatei, boolean pDaten, boolean pInterpretation) {
		mNummer = pNummer;
		mName = pName;
		mDatei = pDatei;
		mDaten = pDaten;
		mInterpretation = pInterpretation;
	}

	public String getNummer() {
		return mNummer;
	}

	public String getName() {
		return mName;
	}

	public String getDatei() {
		return mDatei;
	}

	public boolean hasDaten() {
		return mDaten;
	}

	public boolean isInterpretationSupported() {
		return mInterpretation;
	}

	public List<String> getColumnNames() {
		return mColumnNames;
	}

	public CSV getCSV() {
		return mCSV;
	}

	public void setCSV(CSV pCSV) {
		mCSV = pCSV;
	}

	public String getInterpretation() {
		return mInterpretationText;
	}

	public void setInterpretation(String pInterpretation) {
		mInterpretationText = pInterpretation;
	}

	/**
	 * @return true, falls die Daten seit dem Laden bzw. Speichern geaendert wurden
	 */
	public boolean hasDataChanged() {
		return mCSV != null && mCSV.hasDataChanged();
	}

	@Override
	public String toString() {
		return mNummer + " " + mName;
	}
}
