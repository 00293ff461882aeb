package renbetix.app.wibicon.xml;

import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.data.WiBiVerordnung;
import renbetix.appfwk.AppUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Title: WiBi-Converter
 * </p>
 *
 * <p>
 * Description: Klasse zum Generieren des XML-Files aufgrund der geparsten Daten sowie Transformieren
 * in HTML
 * </p>
 */
public final class XMLGenerator {

	/**
	 * Timestamp of this generator, set once by the constructor.
	 */
	private String mTimestamp = null;

	private WiBiVerordnung mVerordnung = null;

	/**
	 * Initialisiere ein neuen <code>XMLGenerator</code>.
	 * 
	 * @param pVerordnung beinhaltet die relevanten Daten gemäss Definition der WiBi-Version
	 */
	public XMLGenerator(WiBiVerordnung pVerordnung) {
		mVerordnung = pVerordnung;
		// The timestamp is computed once, so the XML and HTML files of one generator share the
		// same base name.
		mTimestamp = getTimestamp();
	}

	/**
	 * Generiert das XML-Output-File.
	 * 
	 * @return <code><b>File</b></code> xml-file mit den WiBi-Daten
	 * @throws FileNotFoundException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public File generateXML() throws FileNotFoundException, UnsupportedEncodingException, IOException {
		// The name is the lowercased short name, "_", the timestamp and ".xml"; any existing file
		// with that name is replaced.
		File vOutFile = new File(WiBiConConfig.getExportFilePath(), mVerordnung.getKurzbezeichnung().toLowerCase() + "_" + mTimestamp + ".xml");
		if (vOutFile.exists()) {
			vOutFile.delete();
		}

		// Lese Template
		File vTemplatePath = AppUtil.getResourceAsFile("definitions/templates");

		// Generiere XML
		String xml = mVerordnung.toXML(vTemplatePath);
		
		// try to read the generated XML and return the formatted XML if possible
		try {
	        // Pretty-printing is best effort. If parsing or transforming fails, the unformatted
	        // string from toXML is written unchanged and the error goes only to stderr.
	        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));

	        final XPath xPath =  XPathFactory.newInstance().newXPath();
	        // Whitespace-only text nodes are removed first; otherwise the indenting transformer
	        // would add its own line breaks around the existing whitespace.
	        final NodeList nodeList = (NodeList) xPath.evaluate("//text()[normalize-space()='']",
	                                                      document,
	                                                      XPathConstants.NODESET);

	        for (int i = 0; i < nodeList.getLength(); ++i) {
	            final Node node = nodeList.item(i);
	            node.getParentNode().removeChild(node);
	        }
	        
	        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	        // INDENT alone adds only line breaks; this processor-specific property sets the indent
	        // to 4 spaces per level.
	        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
	        final StreamResult result = new StreamResult(new StringWriter());
	        
	        transformer.transform(new DOMSource(document), result);
	        xml = result.getWriter().toString();
	    }catch (ParserConfigurationException | SAXException | XPathExpressionException | IllegalArgumentException | TransformerException ex) {
			System.err.println("XML transformation faild: " + ex);
	    }
		
		// Schreibe XML
		// The file is always written as UTF-8, independent of the platform default encoding.
		try (BufferedWriter vWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(vOutFile), "UTF-8"))) {
			vWriter.write(xml);

			// Cleanup
			vWriter.flush();
		}

		return vOutFile;
	}

	/**
	 * Transformiert das erzeugte XML-File mit einem entsprechenden XSLT in ein HTML-File
	 * 
	 * @param pXmlFile mit den WiBi-Daten
	 * @return <code><b>File</b></code> html-file
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws TransformerConfigurationException
	 * @throws TransformerException
	 * @throws UnsupportedEncodingException
	 */
	public File transformXML(File pXmlFile) throws FileNotFoundException, UnsupportedEncodingException, IOException, TransformerConfigurationException, TransformerException {
		File vOutFile = new File(WiBiConConfig.getExportFilePath(), mVerordnung.getKurzbezeichnung().toLowerCase() + "_" + mTimestamp + ".html");
		if (vOutFile.exists()) {
			vOutFile.delete();
		}

		// Lese XSLT
		File vXslt = AppUtil.getResourceAsFile("definitions/style/" + mVerordnung.getReferenceName() + ".xslt");

		// If no stylesheet exists for the reference name, a FileNotFoundException is raised
		// instead of a transformation.
		if (vXslt == null) {
			throw new FileNotFoundException();
		} else {
			try (BufferedWriter vWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(vOutFile), "UTF-8"))) {
				TransformerFactory vFactory = TransformerFactory.newInstance();
				Transformer vTransformer = vFactory.newTransformer(new StreamSource(vXslt));
				/*
				 * Der tranformierte Output wird nicht in die <code>Console</code> geschrieben,
				 * sondern in den benötigten <code>Writer</code>
				 */
				vTransformer.transform(new StreamSource(pXmlFile), new StreamResult(vWriter));

				// Cleanup
				vWriter.flush();
			}
		}

		return vOutFile;
	}

	/**
	 * Validiert das erzeugte XML-File mit dem entsprechenden XSD
	 * 
	 * @param pXmlFile mit den WiBi-Daten
	 * @throws SAXException
	 * @throws IOException
	 */
	public void validateXML(File pXmlFile) throws SAXException, IOException {
		SchemaFactory vFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		// The schema is chosen by reference name, like the stylesheet in transformXML.
		Schema vSchema = vFactory.newSchema(AppUtil.getResourceAsFile("definitions/" + mVerordnung.getReferenceName() + ".xsd"));
		Validator vValidator = vSchema.newValidator();
		// Returns normally only if the file is valid; schema violations are raised as
		// SAXException.
		vValidator.validate(new StreamSource(pXmlFile));
	}

	/**
	 * Diese Methode generiert den Timestamp für den Output-Filename aus den relevanten Attributen des
	 * Dokuments.
	 * 
	 * @return <code><b>String</b></code> Timestamp als <code>String</code> im Format
	 *         yyyymmddhhmmss
	 */
	private String getTimestamp() {
		String vDate = mVerordnung.getAttribute("lieferdatum");
		String vTime = mVerordnung.getAttribute("lieferzeit");
		String vTimestamp;
		// Both delivery attributes are needed. Otherwise the current local time is used, so
		// repeated runs produce different file names.
		if (vDate != null && vTime != null) {
			// Dashes and colons are removed, e.g. yyyy-MM-dd plus HH:mm:ss gives the 14-digit
			// yyyyMMddHHmmss.
			vTimestamp = vDate.replaceAll("-", "").concat(vTime.replaceAll(":", ""));
		} else {
			vTimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		}
		return vTimestamp;
	}
}
