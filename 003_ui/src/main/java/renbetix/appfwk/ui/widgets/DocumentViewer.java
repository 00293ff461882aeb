package renbetix.appfwk.ui.widgets;

import renbetix.appfwk.AppUtil;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import java.awt.Cursor;
import java.io.File;

/**
 *  Anzeige einer Dokumentvorschau innerhalb des Programms. Die Dokumente haben dabei verschiedene Formate.
 */
public class DocumentViewer extends Window {

    public enum DocType{
        PDF, XML, TXT, DAW
    }

    /**
     *  Das Parentobjekt
     */
    protected Window mParent = null;

    /**
     * Das Viewerwidget, das die eigentlichen Anzeigeelemente enthält
     */
    private MultiFormatViewerWidget mViewer = null;

    /**
     * Konstruiert ein Dokumentvorschaufenster in einem eigenen Fenster
     * @param pParent Das Parentobjekt
     */
    public DocumentViewer(Window pParent) {
        super(pParent);
        setSize(660, 740);
        setResizable(true);
        setLayout(new NaturalLayout(1, 1, 11, 6));
        mParent = pParent;
    }

    /**
     * Zeigt das Dokument aus einer Datei auf dem Viewerwidget an.
     * @param pFile Die Datei mit dem Dokument
     */
    public void open(File pFile) {
        // The wait cursor goes on the parent because this window is only opened at the end of this
        // method.
        mParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        mViewer = new MultiFormatViewerWidget(pFile);
        mViewer.setFirstIcon(AppUtil.getIcon("first"));
        mViewer.setPreviousIcon(AppUtil.getIcon("previous"));
        mViewer.setNextIcon(AppUtil.getIcon("next"));
        mViewer.setLastIcon(AppUtil.getIcon("last"));
        mViewer.init();
        // Each call creates and adds a new viewer, and mViewer refers only to the latest one.
        add(mViewer);
        setTitle(mViewer.getViewerName());
        mParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        super.open();
    }

    /**
     * Zeigt das Dokument aus einem String auf dem Viewerwidget an.
     * @param pContent Ein String mit dem Inhalt des Dokuments.
     * @param pDocType Der Typ des Dokuments.
     */
    public void open(String pContent, DocType pDocType) {
        mParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // convertDocType returns null for a null pDocType, and that null is passed on to the
        // widget.
        mViewer = new MultiFormatViewerWidget(pContent, convertDocType(pDocType));
        mViewer.setFirstIcon(AppUtil.getIcon("first"));
        mViewer.setPreviousIcon(AppUtil.getIcon("previous"));
        mViewer.setNextIcon(AppUtil.getIcon("next"));
        mViewer.setLastIcon(AppUtil.getIcon("last"));
        mViewer.init();
        add(mViewer);
        setTitle(mViewer.getViewerName());
        mParent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        super.open();
    }

    /**
     * Ein DocumentType kann nicht direkt von dem Enum-Typen an das Viewer-Widget übergeben werden. Deshalb muss es umgewandelt
     * werden.
     * @param pDocType Der Type des DocTypes, welcher umgewandelt werden soll
     * @return String Der dem DocType entsprechende String für das MultiFormatViewerWidget
     */
    private String convertDocType(DocType pDocType) {
        // The mapping is fixed, for example PDF to ".pdf". Every constant is covered, so only a
        // null argument reaches the final else.
        if (pDocType == DocType.DAW) {
            return ".daw";
        }
        else if (pDocType == DocType.PDF) {
            return ".pdf";
        }
        else if (pDocType == DocType.TXT) {
            return ".txt";
        }
        else if (pDocType == DocType.XML) {
            return ".xml";
        }
        else {
            return null;
        }
    }
}
