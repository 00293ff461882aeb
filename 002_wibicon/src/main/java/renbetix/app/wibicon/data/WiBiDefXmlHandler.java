/*
 * SAX handler that builds the WiBiDefinition tree purely from start-element events in document
 * order: each element creates a node and adds it to the most recent node one level up, held in the
 * m fields. Only startElement is overridden, so a parent element must come before its children; a
 * kapitel before any verordnung would find mVerordnung still null. getDefinition returns the tree
 * once parsing has finished.
 */
package renbetix.app.wibicon.data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX-Handler, der aus <code>wibi-definitionen.xml</code> das Modell aufbaut.
 */
public class WiBiDefXmlHandler extends DefaultHandler {

	private WiBiDefinition mDefinition = new WiBiDefinition();
	private WiBiVerordnung mVerordnung = null;
	private WiBiKapitel mKapitel = null;
	private WiBiSubKapitel mSubKapitel = null;
	private WiBiKennzahl mKennzahl = null;

	@Override
	public void startElement(String pUri, String pLocalName, String pQName, Attributes pAttributes) {
		// Dispatches on the qualified name, so an element with a namespace prefix falls into
		// default and is ignored.
		switch (pQName) {
			case "wibi-definitionen":
				// The version goes into a static field of WiBiDefinition, not into mDefinition, so
				// the last parse sets it for every instance.
				WiBiDefinition.setVersion(pAttributes.getValue("version"));
				break;
			case "verordnung":
				// Copies every attribute in document order, so WiBiVerordnung.toXML can replace
				// each ${name} placeholder of the template.
				Map<String, String> vAttributes = new LinkedHashMap<>();
				for (int vIdx = 0; vIdx < pAttributes.getLength(); vIdx++) {
					vAttributes.put(pAttributes.getQName(vIdx), pAttributes.getValue(vIdx));
				}
				mVerordnung = new WiBiVerordnung(vAttributes);
				mDefinition.getVerordnungen().add(mVerordnung);
				break;
			case "kapitel":
				mKapitel = new WiBiKapitel(pAttributes.getValue("nummer"), pAttributes.getValue("name"));
				mVerordnung.getKapitel().add(mKapitel);
				break;
			case "subkapitel":
				mSubKapitel = new WiBiSubKapitel(pAttributes.getValue("nummer"), pAttributes.getValue("name"));
				mKapitel.getSubKapitel().add(mSubKapitel);
				break;
			case "kennzahl":
				// daten defaults to true and only the literal "false" turns it off, while
				// interpretation defaults to false and only "true" turns it on; a missing
				// attribute therefore means data without interpretation.
				mKennzahl = new WiBiKennzahl(pAttributes.getValue("nummer"), pAttributes.getValue("name"), pAttributes.getValue("datei"),
						!"false".equals(pAttributes.getValue("daten")), "true".equals(pAttributes.getValue("interpretation")));
				mSubKapitel.getKennzahlen().add(mKennzahl);
				break;
			case "spalte":
				// The order of the spalte elements becomes the column order that DataLayer
				// compares with the CSV header.
				mKennzahl.getColumnNames().add(pAttributes.getValue("name"));
				break;
			default:
				break;
		}
	}

	public WiBiDefinition getDefinition() {
		return mDefinition;
	}
}
