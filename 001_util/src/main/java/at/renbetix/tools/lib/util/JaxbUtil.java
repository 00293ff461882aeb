/*
 * Unmarshals an XML file into an object of the requested type while checking it against an XSD
 * schema. The unmarshaller gets the schema, and the document is read through a namespace-aware SAX
 * reader with external entities and external DTD loading switched off.
 */
package at.renbetix.tools.lib.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class JaxbUtil {

    public static <T> T load(File xml, URL xsd, Class<T> type) throws FileNotFoundException, SAXException, JAXBException {
        // Checked up front so a missing file surfaces as FileNotFoundException with its full path
        // instead of a parse error.
        if (!xml.exists()) {
            throw new FileNotFoundException(xml.getAbsolutePath() + " (No such file or directory)");
        }

        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        Schema schema = schemaFactory.newSchema(xsd);

        JAXBContext jaxbContext = JAXBContext.newInstance(type);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // With a schema set, a document that breaks it makes unmarshal throw instead of returning
        // a result.
        unmarshaller.setSchema(schema);

        // parse without resolving external entities or DTDs
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        // JAXB binds elements by namespace, so the SAX reader must report namespaces.
        parserFactory.setNamespaceAware(true);
        Source source;
        try {
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            source = new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(xml.toURI().toString()));
        } catch (ParserConfigurationException ex) {
            // Parser setup failures are wrapped so callers handle a JAXB exception; a feature the
            // parser does not recognize raises a SAXException instead.
            throw new JAXBException(ex);
        }

        // type.cast throws ClassCastException when the root element binds to another class.
        return type.cast(unmarshaller.unmarshal(source));
    }

    private JaxbUtil() {
    }
}
