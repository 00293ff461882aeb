package renbetix.app.wibicon.data;

import renbetix.app.wibicon.csv.CSV;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Eine Verordnung mit allen Attributen ihres Elements und ihren Kapiteln.
 */
public class WiBiVerordnung {

	private Map<String, String> mAttributes;
	private List<WiBiKapitel> mKapitel = new ArrayList<>();

	public WiBiVerordnung(Map<String, String> pAttributes) {
		mAttributes = pAttributes;
	}

	/**
	 * @param pName Name des Attributs
	 * @return Wert des Attributs oder null
	 */
	public String getAttribute(String pName) {
		return mAttributes.get(pName);
	}

	public String getName() {
		return getAttribute("name");
	}

	public String getKurzbezeichnung() {
		return getAttribute("kurzbezeichnung");
	}

	public String getReferenceName() {
		return getAttribute("referenz");
	}

	public List<WiBiKapitel> getKapitel() {
		return mKapitel;
	}

	/**
	 * @return alle Kennzahlen der Verordnung in der Reihenfolge des Baums
	 */
	public List<WiBiKennzahl> getKennzahlen() {
		List<WiBiKennzahl> vKennzahlen = new ArrayList<>();
		for (WiBiKapitel vKapitel : mKapitel) {
			for (WiBiSubKapitel vSubKapitel : vKapitel.getSubKapitel()) {
				vKennzahlen.addAll(vSubKapitel.getKennzahlen());
			}
		}
		return vKennzahlen;
	}

	/**
	 * Erzeugt das XML der Verordnung aus dem Template <code>&lt;referenz&gt;.xml</code>: jedes
	 * <code>${attribut}</code> wird durch den Wert des Attributs ersetzt, <code>${kennzahlen}</code>
	 * durch die Kennzahlen mit ihren Daten und Interpretationen.
	 * @param pTemplatePath Verzeichnis der Templates
	 * @return XML
	 * @throws IOException
	 */
	public String toXML(File pTemplatePath) throws IOException {
		String vXML = new String(Files.readAllBytes(new File(pTemplatePath, getReferenceName() + ".xml").toPath()), StandardCharsets.UTF_8);
		StringBuilder vKennzahlen = new StringBuilder();

		for (WiBiKennzahl vKennzahl : getKennzahlen()) {
			vKennzahlen.append("<kennzahl nummer=\"").append(escape(vKennzahl.getNummer()))
				.append("\" name=\"").append(escape(vKennzahl.getName())).append("\">\n");
			CSV vCSV = vKennzahl.getCSV();
			for (int vRow = 0; vCSV != null && vRow < vCSV.getRowCount(); vRow++) {
				vKennzahlen.append("<zeile>");
				for (String vColumn : vKennzahl.getColumnNames()) {
					Object vValue = vCSV.getValueAt(vRow, vColumn);
					vKennzahlen.append("<wert spalte=\"").append(escape(vColumn)).append("\">")
						.append(escape(vValue == null ? "" : vValue.toString())).append("</wert>");
				}
				vKennzahlen.append("</zeile>\n");
			}
			if (vKennzahl.getInterpretation() != null) {
				vKennzahlen.append("<interpretation>").append(escape(vKennzahl.getInterpretation())).append("</interpretation>\n");
			}
			vKennzahlen.append("</kennzahl>\n");
		}

		for (Map.Entry<String, String> vAttribute : mAttributes.entrySet()) {
			vXML = vXML.replace("${" + vAttribute.getKey() + "}", escape(vAttribute.getValue()));
		}
		return vXML.replace("${kennzahlen}", vKennzahlen);
	}

	private static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public String toString() {
		return getKurzbezeichnung();
	}
}
