/*
 * Starts the application: it parses the bundled definition XML with a SAX handler, then validates
 * the same resource against its XSD. It then loads the configuration, opening a configuration
 * dialog when none is found. Next it loads the data from the configured path and hands the
 * definition and data to the main window before running the application. Each checked and
 * unchecked failure along this path ends in an error window instead of a started application.
 */
package renbetix.app.wibicon;

import renbetix.app.wibicon.config.ConfigNotFoundException;
import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.data.DataInfo;
import renbetix.app.wibicon.data.DataLayer;
import renbetix.app.wibicon.data.WiBiDefXmlHandler;
import renbetix.app.wibicon.data.WiBiDefinition;
import renbetix.app.wibicon.ui.WiBiConUI;
import renbetix.app.wibicon.ui.config.ConfigDialog;
import renbetix.appfwk.AppUtil;
import renbetix.appfwk.Application;
import renbetix.appfwk.ui.Window;

import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Main-Klasse der Anwendung. 
 * 
 */
public class WiBiCon {

   /**
    * Einstiegspunkt der Anwendung.
    */
   public static void main (String[] pArguments) {
      try {
         Application                vApp               = new Application( "WiBiCon" );
         WiBiDefXmlHandler          vHandler           = new WiBiDefXmlHandler();
         SAXParserFactory           vFactory           = SAXParserFactory.newInstance();
         SAXParser                  vParser            = vFactory.newSAXParser();
         WiBiDefinition             vWiBiDefinition;
         SchemaFactory              vValidatorFactory;
         Schema                     vSchema;
         Validator                  vValidator;
         WiBiConUI                  wiBiConUI;

         // The handler collects the definition during this parse; schema validation runs only
         // afterwards, so a schema violation surfaces as a SAXException after parsing but before
         // the window is shown.
         vParser.parse( AppUtil.getResourceAsFile( "/definitions/wibi-definitionen.xml" ), vHandler );
         
         vValidatorFactory  = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI );
         vSchema            = vValidatorFactory.newSchema( AppUtil.getResourceAsFile( "/definitions/wibi-definitionen.xsd" ) );
         vValidator         = vSchema.newValidator();
         vValidator.validate( new StreamSource( AppUtil.getResourceAsFile( "/definitions/wibi-definitionen.xml" ) ) );
         // The definition is taken only after validation succeeded, so a file that breaks the
         // schema never reaches the UI.
         vWiBiDefinition   = vHandler.getDefinition();
         wiBiConUI         = new WiBiConUI();

         // Versuche Konfiguration zu laden. Fehlt die Konfiguration
         // öffnet sich der Dialog zur Bearbeitung der Konfiguration.
         try {
            WiBiConConfig.load();
         } catch ( 
            ConfigNotFoundException ex )
         {
            // The dialog gets the main window, which is not yet shown, and the definition just
            // parsed.
            ConfigDialog   vDialog  = new ConfigDialog( wiBiConUI, vWiBiDefinition, true );

            vDialog.open();
         }
         
         // This must run after the configuration load or the dialog, because the data file path is
         // read from the configuration.
         DataInfo vInitialDataInfo = DataLayer.loadData( WiBiConConfig.getIOFilePath(), vWiBiDefinition );
         wiBiConUI.setWiBiDefinition( vWiBiDefinition );
         wiBiConUI.setDataInfo( vInitialDataInfo );
         
         // Starte Applikation
         vApp.setMainWindow( wiBiConUI );
         vApp.exec();
      } 
      catch ( ParserConfigurationException ex ) {
         Window.error( null, "Fehler beim Parsen von wibi-definitionen.xml:", ex.getMessage() );
      }
      catch ( SAXException ex ) {
         Window.error( null, "Fehler beim Parsen von wibi-definitionen.xml:", ex.getMessage() );
      }
      catch ( IOException ex ) {
         Window.error( null, "Fehler beim Lesen von wibi-definitionen.xml:", ex.getMessage() );
      }
      catch ( RuntimeException ex ) {
         // Runtime errors show toString, which includes the exception class, and also print the
         // stack trace; this catch must stay above the general Exception catch, which would
         // otherwise take them.
         Window.error( null, "Laufzeitfehler:", ex.toString() );
         ex.printStackTrace();
      }
      catch ( Exception ex ) {
         Window.error( null, "Interner Applikationsfehler:", ex.toString() );
         ex.printStackTrace();
      }
   }

}
