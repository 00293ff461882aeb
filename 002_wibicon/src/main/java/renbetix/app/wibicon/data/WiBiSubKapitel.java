/*
 * Subchapter node holding its Kennzahlen in document order; toString joins number and name with
 * one space, so "2.1" and "X" give "2.1 X".
 */
package renbetix.app.wibicon.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Subkapitel eines Kapitels.
 */
public class WiBiSubKapitel {

	private String mNummer;
	private String mName;
	private List<WiBiKennzahl> mKennzahlen = new ArrayList<>();

	public WiBiSubKapitel(String pNummer, String pName) {
		mNummer = pNummer;
		mName = pName;
	}

	public String getName() {
		return mName;
	}

	public List<WiBiKennzahl> getKennzahlen() {
		return mKennzahlen;
	}

	@Override
	public String toString() {
		return mNummer + " " + mName;
	}
}
