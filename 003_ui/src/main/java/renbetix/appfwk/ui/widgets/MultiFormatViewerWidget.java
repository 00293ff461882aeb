/*
 * Shows one document in a panel. A ".pdf" extension makes it load the data with PDFBox and render
 * one page at a time behind first, previous, next and last buttons. Any other extension puts the
 * text into a read-only text area. The constructors only record the source, a file or a string,
 * and the extension; nothing is built until init runs. Every page change goes through showPage,
 * which ignores indices outside the document and keeps the index and the page label in step.
 */
package renbetix.appfwk.ui.widgets;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 *  Widget zur Anzeige eines Dokuments: PDF seitenweise, alle anderen Formate (XML, TXT, DAW) als
 *  Text.
 */
public class MultiFormatViewerWidget extends JPanel {

    /**
     *  Die anzuzeigende Datei oder <code>null</code>, falls der Inhalt als String uebergeben wurde.
     */
    private File mFile = null;

    /**
     *  Der Inhalt als String, falls keine Datei uebergeben wurde.
     */
    private String mContent = null;

    /**
     *  Die Endung des Dokuments, z.B. ".pdf".
     */
    private String mExtension = null;

    /**
     * Package-visible so the tests in this package can click them; they are only placed on the
     * panel for PDFs.
     */
    JButton mFirstButton = new JButton();
    JButton mPreviousButton = new JButton();
    JButton mNextButton = new JButton();
    JButton mLastButton = new JButton();

    /**
     *  Anzeige "Seite n von m".
     */
    JLabel mPageLabel = new JLabel();

    /**
     *  Die gerenderte aktuelle Seite.
     */
    JLabel mPageView = new JLabel();

    /**
     * mRenderer stays null outside the PDF branch; mPage is zero-based and bounded by mPageCount.
     */
    private PDFRenderer mRenderer = null;
    private int mPageCount = 1;
    private int mPage = 0;

    public MultiFormatViewerWidget(File pFile) {
        mFile = pFile;
        String vName = pFile.getName();
        // The extension runs from the last dot and is lowercased, so "Report.PDF" gives ".pdf" and
        // "a.tar.gz" gives ".gz"; a name without a dot gives null and is shown as text.
        mExtension = vName.contains(".") ? vName.substring(vName.lastIndexOf('.')).toLowerCase() : null;
    }

    /**
     * pExtension is not normalised, so it must be exactly ".pdf", with the dot and in lower case,
     * to take the PDF branch.
     */
    public MultiFormatViewerWidget(String pContent, String pExtension) {
        mContent = pContent;
        mExtension = pExtension;
    }

    public void setFirstIcon(Icon pIcon) {
        mFirstButton.setIcon(pIcon);
    }

    public void setPreviousIcon(Icon pIcon) {
        mPreviousButton.setIcon(pIcon);
    }

    public void setNextIcon(Icon pIcon) {
        mNextButton.setIcon(pIcon);
    }

    public void setLastIcon(Icon pIcon) {
        mLastButton.setIcon(pIcon);
    }

    public String getViewerName() {
        return mFile != null ? mFile.getName() : "Dokumentvorschau";
    }

    /**
     *  Baut die Anzeige auf.
     */
    public void init() {
        setLayout(new BorderLayout());
        try {
            if (".pdf".equals(mExtension)) {
                // A String is turned back into bytes with ISO-8859-1, which maps each char from 0
                // to 255 to the byte of the same value.
                PDDocument vDocument = mFile != null ? Loader.loadPDF(mFile)
                        : Loader.loadPDF(mContent.getBytes(StandardCharsets.ISO_8859_1));
                mRenderer = new PDFRenderer(vDocument);
                // For a document with zero pages the first showPage(0) is ignored and the label
                // stays empty.
                mPageCount = vDocument.getNumberOfPages();
                add(new JScrollPane(mPageView), BorderLayout.CENTER);
                JPanel vButtons = new JPanel(new FlowLayout());
                vButtons.add(mFirstButton);
                vButtons.add(mPreviousButton);
                vButtons.add(mPageLabel);
                vButtons.add(mNextButton);
                vButtons.add(mLastButton);
                add(vButtons, BorderLayout.SOUTH);
                mFirstButton.setToolTipText("Erste Seite");
                mPreviousButton.setToolTipText("Vorherige Seite");
                mNextButton.setToolTipText("Nächste Seite");
                mLastButton.setToolTipText("Letzte Seite");
                mFirstButton.addActionListener(pEvent -> showPage(0));
                // Targets are passed on unchecked; Previous on the first page calls showPage(-1),
                // which does nothing.
                mPreviousButton.addActionListener(pEvent -> showPage(mPage - 1));
                mNextButton.addActionListener(pEvent -> showPage(mPage + 1));
                mLastButton.addActionListener(pEvent -> showPage(mPageCount - 1));
                showPage(0);
            } else {
                JTextArea vText = new JTextArea(mFile != null ? new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8) : mContent);
                vText.setEditable(false);
                add(new JScrollPane(vText), BorderLayout.CENTER);
            }
        } catch (IOException ex) {
            // Both loading the PDF and reading the file fail before any component is added, so the
            // exception text is then the panel's only content.
            add(new JLabel(ex.toString()), BorderLayout.CENTER);
        }
    }

    /**
     *  Rendert die Seite mit dem uebergebenen Index, sofern es sie gibt.
     */
    private void showPage(int pPage) {
        if (pPage < 0 || pPage >= mPageCount) {
            return;
        }
        try {
            // At 72 DPI one PDF point becomes one pixel. mPage and the label change only after
            // rendering succeeded, so a failed page keeps the previous index.
            mPageView.setIcon(new ImageIcon(mRenderer.renderImageWithDPI(pPage, 72)));
            mPage = pPage;
            mPageLabel.setText("Seite " + (pPage + 1) + " von " + mPageCount);
        } catch (IOException ex) {
            mPageView.setText(ex.toString());
        }
    }
}
