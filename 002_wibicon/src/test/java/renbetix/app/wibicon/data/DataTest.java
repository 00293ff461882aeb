/*
 * Tests the data layer against the definitions shipped as a classpath resource. The tests check
 * schema validation, the status reported for each Kennzahl when a CSV directory is loaded, saving
 * of changed Kennzahlen, and the configuration file under user.home. They also check the XML and
 * HTML export. The static helpers definition() and ioFolder() build the shared fixture and are
 * also used by the UI tests.
 */
package renbetix.app.wibicon.data;

import static org.junit.jupiter.api.Assertions.*;

import renbetix.app.wibicon.config.ConfigNotFoundException;
import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.xml.XMLGenerator;
import renbetix.appfwk.AppUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXException;

public class DataTest {

	@TempDir
	File mDir;

	/** Die ausgelieferten Definitionen, wie WiBiCon.main sie liest */
	public static WiBiDefinition definition() throws Exception {
		// A new handler parses the file on each call, so every caller gets a definition built
		// afresh from the resource.
		WiBiDefXmlHandler vHandler = new WiBiDefXmlHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(AppUtil.getResourceAsFile("/definitions/wibi-definitionen.xml"), vHandler);
		return vHandler.getDefinition();
	}

	/** CSV-Verzeichnis: 1A1 gueltig mit Interpretation, 1A2 mit falschen Spalten, der Rest fehlt */
	public static File ioFolder(File pDir) throws Exception {
		// The header differs in case from the definition's columns ("VERWENDUNG" vs "Verwendung")
		// and still counts as valid below. The .txt file beside the CSV supplies the
		// interpretation.
		Files.write(new File(pDir, "kennzahl_1A1.csv").toPath(), "VERWENDUNG,frauen,Maenner\nLehre,1,2\n".getBytes(StandardCharsets.ISO_8859_1));
		Files.write(new File(pDir, "kennzahl_1A1.txt").toPath(), "Zuwächse".getBytes(StandardCharsets.ISO_8859_1));
		// These columns do not match the definition of 1A2, so the file exists but is reported as
		// invalid.
		Files.write(new File(pDir, "kennzahl_1A2.csv").toPath(), "Art,Anzahl\nx,3\n".getBytes(StandardCharsets.ISO_8859_1));
		return pDir;
	}

	private void validate(File pXml) throws Exception {
		// The validator throws SAXException if the file breaks the schema, which is what the
		// broken-file check below relies on.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
			.newSchema(AppUtil.getResourceAsFile("/definitions/wibi-definitionen.xsd")).newValidator().validate(new StreamSource(pXml));
	}

	@Test
	void shippedDefinitionsParseAndPassTheirSchema() throws Exception {
		validate(AppUtil.getResourceAsFile("/definitions/wibi-definitionen.xml"));
		WiBiDefinition vDefinition = definition();
		// getVersion is static; it reports the version read from the definitions file.
		assertEquals("1.0", WiBiDefinition.getVersion());
		WiBiVerordnung vVerordnung = vDefinition.getVerordnungen().get(0);
		assertEquals("wbv2016", vVerordnung.getReferenceName());
		assertEquals(2, vVerordnung.getKapitel().size());
		// Two Kapitel with three SubKapitel between them.
		assertEquals(3, vVerordnung.getKapitel().stream().mapToInt(vKapitel -> vKapitel.getSubKapitel().size()).sum());
		List<WiBiKennzahl> vKennzahlen = vVerordnung.getKennzahlen();
		assertEquals(5, vKennzahlen.size());
		assertEquals(List.of("Verwendung", "Frauen", "Maenner"), vKennzahlen.get(0).getColumnNames());
		// The fifth Kennzahl has no data, which is why loading reports hasNoData for it and leaves
		// its CSV null.
		assertFalse(vKennzahlen.get(4).hasDaten());

		File vBroken = new File(mDir, "broken.xml");
		Files.writeString(vBroken.toPath(), "<wibi-definitionen version='1'><verordnung name='n' kurzbezeichnung='k' referenz='r'>"
			+ "<kapitel nummer='1' name='k'><subkapitel nummer='1' name='s'><kennzahl nummer='1' name='z'/>"
			+ "</subkapitel></kapitel></verordnung></wibi-definitionen>");
		// This minimal file with an empty kennzahl element must be rejected by the schema.
		assertThrows(SAXException.class, () -> validate(vBroken));
	}

	@Test
	void loadDataReportsTheStatusOfEveryKennzahl() throws Exception {
		WiBiDefinition vDefinition = definition();
		// loadData returns one status per Kennzahl in definition order, so index i of vInfo
		// belongs to getKennzahlen().get(i). As a side effect it also fills each Kennzahl's CSV
		// and interpretation.
		DataInfo vInfo = DataLayer.loadData(ioFolder(mDir).getPath(), vDefinition);
		List<WiBiKennzahl> vKennzahlen = vDefinition.getVerordnungen().get(0).getKennzahlen();
		assertEquals(5, vInfo.size());

		DataInfoStruct vValid = vInfo.get(0);
		assertEquals("kennzahl_1A1.csv", vValid.getFilename());
		assertTrue(vValid.exists() && vValid.isValid() && vValid.existsInterpretation());
		assertEquals("Zuwächse", vKennzahlen.get(0).getInterpretation());
		assertEquals("Lehre", vKennzahlen.get(0).getCSV().getValueAt(0, "Verwendung"));

		assertTrue(vInfo.get(1).exists());
		assertFalse(vInfo.get(1).isValid());

		DataInfoStruct vMissing = vInfo.get(2);
		assertFalse(vMissing.exists() || vMissing.isValid() || vMissing.existsInterpretation() || vMissing.hasNoData());
		assertTrue(vMissing.isInterpretationSupported());
		// A missing file still gets an empty CSV carrying the definition's column names, so it can
		// be edited.
		assertArrayEquals(new String[] {"Richtung", "Frauen", "Maenner"}, vKennzahlen.get(2).getCSV().getColumnNames());

		assertTrue(vInfo.get(4).hasNoData());
		assertNull(vKennzahlen.get(4).getCSV());
	}

	@Test
	void saveDataWritesOnlyChangedKennzahlen() throws Exception {
		WiBiDefinition vDefinition = definition();
		DataLayer.loadData(ioFolder(mDir).getPath(), vDefinition);
		List<WiBiKennzahl> vKennzahlen = vDefinition.getVerordnungen().get(0).getKennzahlen();
		// Inserting and filling a row marks index 2, whose file is kennzahl_1B1.csv, as changed;
		// the unchanged 2A1 must not be written.
		vKennzahlen.get(2).getCSV().insertEmptyRow(0);
		vKennzahlen.get(2).getCSV().setValueAt(0, 0, "Outgoing");
		assertTrue(vKennzahlen.get(2).hasDataChanged());
		DataLayer.saveData(mDir.getPath(), vDefinition);

		assertFalse(vKennzahlen.get(2).hasDataChanged());
		// The new file has the definition's header, and the two untouched cells appear as empty
		// fields.
		assertEquals(List.of("Richtung,Frauen,Maenner", "Outgoing,,"), Files.readAllLines(new File(mDir, "kennzahl_1B1.csv").toPath()));
		assertFalse(new File(mDir, "kennzahl_2A1.csv").exists());
		// Reloading the written file shows it now matches the definition.
		assertTrue(DataLayer.loadData(mDir.getPath(), vDefinition).get(2).isValid());
	}

	@Test
	void configIsMissingFirstThenSavedAndLoaded() throws Exception {
		// The config file is located through user.home, so the property points at the temp
		// directory; it is JVM-wide and is restored in finally.
		String vHome = System.getProperty("user.home");
		System.setProperty("user.home", mDir.getPath());
		try {
			// With no file in the redirected home, load fails with ConfigNotFoundException.
			assertThrows(ConfigNotFoundException.class, WiBiConConfig::load);
			WiBiConConfig.setIOFilePath("/daten/csv");
			WiBiConConfig.setExportFilePath("/daten/export");
			WiBiConConfig.save();
			// Changing the path after save shows that load really reads the stored values back.
			WiBiConConfig.setIOFilePath("/anders");
			WiBiConConfig.load();
			assertEquals("/daten/csv", WiBiConConfig.getIOFilePath());
			assertEquals("/daten/export", WiBiConConfig.getExportFilePath());
		} finally {
			System.setProperty("user.home", vHome);
		}
	}

	@Test
	void exportWritesValidXmlAndHtmlWithTheData() throws Exception {
		WiBiDefinition vDefinition = definition();
		DataLayer.loadData(ioFolder(mDir).getPath(), vDefinition);
		WiBiVerordnung vVerordnung = vDefinition.getVerordnungen().get(0);
		vVerordnung.getKennzahlen().get(0).getCSV().setValueAt(0, 0, "Lehre & <Forschung>");
		// The generator writes into the configured export path; the file name is the reference
		// name plus a 14-digit suffix.
		WiBiConConfig.setExportFilePath(mDir.getPath());

		XMLGenerator vGenerator = new XMLGenerator(vVerordnung);
		File vXml = vGenerator.generateXML();
		assertTrue(vXml.getName().matches("wbv2016_\\d{14}\\.xml"));
		String vText = Files.readString(vXml.toPath());
		// Markup characters in cell values must be escaped in the XML and carried through into the
		// HTML.
		assertTrue(vText.contains("<wert spalte=\"Verwendung\">Lehre &amp; &lt;Forschung&gt;</wert>"), vText);
		assertTrue(vText.contains("<interpretation>Zuwächse</interpretation>"), vText);
		vGenerator.validateXML(vXml);

		File vHtml = vGenerator.transformXML(vXml);
		assertEquals(vXml.getName().replace(".xml", ".html"), vHtml.getName());
		vText = Files.readString(vHtml.toPath());
		assertTrue(vText.contains("<td>Lehre &amp; &lt;Forschung&gt;</td>"), vText);
		// In the HTML the umlaut appears as an entity.
		assertTrue(vText.contains("Zuw&auml;chse"), vText);
	}
}
