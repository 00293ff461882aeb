/*
 * Exercises DocumentViewer with MultiFormatViewerWidget on a three-page PDF and on an XML string.
 * It also tests ProgressIndicator's delayed window around a slow method and LogOutputStream's
 * colouring by line start. The PDF test clicks the package-visible navigation buttons directly and
 * reads the page label. The progress test relies on sleeps timed around the 100 ms delay and the
 * 800 ms method.
 */
package renbetix.appfwk.ui.widgets;

import static org.junit.jupiter.api.Assertions.*;

import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.misc.LogOutputStream;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest {

    @TempDir
    File mDir;

    private MultiFormatViewerWidget viewerOf(DocumentViewer pViewer) {
        // The viewer's content pane is expected to hold the widget as its first component.
        return (MultiFormatViewerWidget) pViewer.getContentPane().getComponent(0);
    }

    @Test
    void documentViewerPagesThroughAPdf() throws Exception {
        File vFile = new File(mDir, "three.pdf");
        try (PDDocument vDocument = new PDDocument()) {
            for (int vIdx = 0; vIdx < 3; vIdx++) {
                vDocument.addPage(new PDPage());
            }
            vDocument.save(vFile);
        }
        DocumentViewer vViewer = new DocumentViewer(new Window(null));
        vViewer.open(vFile);
        MultiFormatViewerWidget vWidget = viewerOf(vViewer);
        assertEquals("three.pdf", vViewer.getTitle());
        assertEquals("Seite 1 von 3", vWidget.mPageLabel.getText());
        assertNotNull(vWidget.mPageView.getIcon());

        vWidget.mNextButton.doClick();
        assertEquals("Seite 2 von 3", vWidget.mPageLabel.getText());
        vWidget.mLastButton.doClick();
        // Next on the last page is ignored, so the label stays at page 3; First followed by
        // Previous below likewise stays at page 1.
        vWidget.mNextButton.doClick();
        assertEquals("Seite 3 von 3", vWidget.mPageLabel.getText());
        vWidget.mPreviousButton.doClick();
        assertEquals("Seite 2 von 3", vWidget.mPageLabel.getText());
        vWidget.mFirstButton.doClick();
        vWidget.mPreviousButton.doClick();
        assertEquals("Seite 1 von 3", vWidget.mPageLabel.getText());
        vViewer.close();
    }

    @Test
    void documentViewerShowsXmlContentAsText() {
        DocumentViewer vViewer = new DocumentViewer(new Window(null));
        vViewer.open("<a>b</a>", DocumentViewer.DocType.XML);
        // Content given as a string has no file name, so the fallback title is used.
        assertEquals("Dokumentvorschau", vViewer.getTitle());
        JScrollPane vScroll = (JScrollPane) viewerOf(vViewer).getComponent(0);
        JTextArea vText = (JTextArea) vScroll.getViewport().getView();
        assertEquals("<a>b</a>", vText.getText());
        assertFalse(vText.isEditable());
        vViewer.close();
    }

    /**
     * The class and method are public because ProgressIndicator looks the method up with
     * getMethod, which finds only public ones. The field is volatile so the test thread sees the
     * write from the background thread.
     */
    public static class Slow {
        volatile boolean mDone;

        public void run() throws InterruptedException {
            Thread.sleep(800);
            mDone = true;
        }
    }

    private boolean progressShowing() throws Exception {
        boolean[] vShowing = new boolean[1];
        // Runs on the event thread and looks for a showing window laid out like the progress
        // window: two components, the second a progress bar.
        SwingUtilities.invokeAndWait(() -> vShowing[0] = Arrays.stream(java.awt.Window.getWindows())
                .anyMatch(vWindow -> vWindow.isShowing() && ((Window) vWindow).getContentPane().getComponentCount() == 2
                        && ((Window) vWindow).getContentPane().getComponent(1) instanceof JProgressBar));
        return vShowing[0];
    }

    @Test
    void progressIndicatorCallsTheMethodAndShowsItsWindowMeanwhile() throws Exception {
        Slow vSlow = new Slow();
        new ProgressIndicator(null, "Bitte warten").executeCallback(0.1, vSlow, "run");
        assertFalse(vSlow.mDone);
        // At 400 ms the 100 ms timer has fired, but the 800 ms method is still running.
        Thread.sleep(400);
        assertTrue(progressShowing());
        // About 1400 ms in, the method has ended and the queued close has run.
        Thread.sleep(1000);
        assertTrue(vSlow.mDone);
        assertFalse(progressShowing());
    }

    @Test
    void logOutputStreamStylesByTheStartOfTheText() throws Exception {
        LogOutputStream vStream = new LogOutputStream();
        // This text is printed before a text pane is set, so it does not appear in the document.
        vStream.print("ERROR lost");
        JTextPane vPane = new JTextPane();
        vStream.setTextPane(vPane);
        vStream.print("error: a\n");
        vStream.print("Warning b\n");
        vStream.print("--- c\n");
        vStream.print("plain\n");
        StyledDocument vDoc = vPane.getStyledDocument();
        assertEquals("error: a\nWarning b\n--- c\nplain\n", vDoc.getText(0, vDoc.getLength()));
        // Offsets 0, 9, 19 and 25 are the starts of the four lines, since the first three are 9,
        // 10 and 6 characters long, so each check reads one line's colour.
        assertEquals(Color.red, StyleConstants.getForeground(vDoc.getCharacterElement(0).getAttributes()));
        assertEquals(new Color(0xF7, 0x96, 0x46), StyleConstants.getForeground(vDoc.getCharacterElement(9).getAttributes()));
        assertEquals(Color.blue, StyleConstants.getForeground(vDoc.getCharacterElement(19).getAttributes()));
        assertEquals(Color.black, StyleConstants.getForeground(vDoc.getCharacterElement(25).getAttributes()));
    }
}
