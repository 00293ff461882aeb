/*
 * Chapter node holding its Subkapitel in document order; toString joins number and name with one
 * space, so "2" and "X" give "2 X".
 */
package renbetix.app.wibicon.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Ein Kapitel einer Verordnung.
 */
public class WiBiKapitel {

	private String mNummer;
	private String mName;
	private List<WiBiSubKapitel> mSubKapitel = new ArrayList<>();

	public WiBiKapitel(String pNummer, String pName) {
		mNummer = pNummer;
		mName = pName;
	}

	public String getName() {
		return mName;
	}

	public List<WiBiSubKapitel> getSubKapitel() {
		return mSubKapitel;
	}

	@Override
	public String toString() {
		return mNummer + " " + mName;
	}
}
