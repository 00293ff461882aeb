package renbetix.appfwk.ui.misc;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 *  Ein <code>PrintStream</code> welches die Ausgabe der Log-Nachrichten koloriert in ein <code>JTextPane</code> schreibt.
 *  Entweder wird das <code>System.out</code> oder das <code>System.err</code> Objekt durch diese Klasse überschrieben
 *  um die Log Ausgabe aufzufangen, z.B. wenn das Applet im Testmodus ausgeführt wird.
 */
public class LogOutputStream extends PrintStream {
    /**
     *  Referenz auf das <code>JTextPane</code> welches zur Ausgabe verwendet wird, oder <code>null</code>.
     */
    private JTextPane mTextPane = null;

    /**
     *  Der Stil mit dem die aktuelle Nachricht an das <code>JTextPane</code> übergeben wird. Er wird anhand
     *  des Anfangs der Nachricht aus den folgenden Stilen gewählt.
     *
     *  @invariant mCurrStyle != null
     */
    private SimpleAttributeSet mCurrStyle = new SimpleAttributeSet();

    /**
     *  Der Text-Stil mit dem die Nachrichten im Client ausgegeben werden.
     */
    private SimpleAttributeSet mDefaultText = new SimpleAttributeSet();

    /**
     *  Der Fehler-Stil mit dem die Fehler im Client ausgegeben werden.
     */
    private SimpleAttributeSet mErrorText = new SimpleAttributeSet();

    /**
     *  Der Warn-Stil mit dem die Warnungen im Client ausgegeben werden.
     */
    private SimpleAttributeSet mWarningText = new SimpleAttributeSet();

    /**
     *  Der Info-Stil mit dem die Hinweise im Client ausgegeben werden.
     */
    private SimpleAttributeSet mInfoText = new SimpleAttributeSet();

    /**
     *  Der Server-Stil mit dem die Server-Meldungen im Client ausgegeben werden.
     */
    private SimpleAttributeSet mServerText = new SimpleAttributeSet();

    /**
     *  Der Log-Stil mit dem die Log-Meldungen im Client ausgegeben werden.
     */
    private SimpleAttributeSet mLogText = new SimpleAttributeSet();

    /**
     *  Der Debug-Stil mit dem die Debug-Meldungen im Client ausgegeben werden.
     */
    private SimpleAttributeSet mDebugText = new SimpleAttributeSet();


    /**
     *  Erzeugt einen neuen <code>LogOutputStream</code> ohne <code>JTextPane</code>. Dieses kann
     *  später über <code>setTextPane</code> gesetzt werden.
     */
    public LogOutputStream() {
        this(null);
    }


    /**
     *  Erzeugt einen neuen <code>LogOutputStream</code>, welcher das übergebene <code>JTextPane</code> benutzt
     *  um die Console-Meldungen auszugeben.
     */
    public LogOutputStream(JTextPane pTextPane) {
        // The buffer only satisfies the PrintStream constructor. The write method below never
        // calls super, so text written through it is not stored here.
        super(new ByteArrayOutputStream());

        mTextPane = pTextPane;

        // LOG and DEBUG lines get the same foreground colour, so they cannot be told apart in the
        // pane. Every other style has its own colour.
        StyleConstants.setForeground(mDefaultText, Color.black);
        StyleConstants.setForeground(mErrorText, Color.red);
        StyleConstants.setForeground(mWarningText, new Color(0xF7, 0x96, 0x46));
        StyleConstants.setForeground(mInfoText, Color.blue);
        StyleConstants.setForeground(mServerText, new Color(0x11, 0x68, 0x2C));
        StyleConstants.setForeground(mLogText, new Color(0x56, 0x72, 0x9B));
        StyleConstants.setForeground(mDebugText, new Color(0x56, 0x72, 0x9B));
    }


    /**
     *  Setzt das <code>JTextPane</code> welches zur Ausgabe verwenden wird.
     *
     *  @postcondition getTextPane() == pTextPane
     *
     *  @param pTextPane Das zu setzende <code>JTextPane</code>.
     */
    public void setTextPane(JTextPane pTextPane) {
        // The pane may be swapped at any time. Later writes go to the new pane, and text already
        // written stays in the old one.
        mTextPane = pTextPane;
    }


    /**
     *  Liefert das <code>JTextPane</code> welches aktuell zur Ausgabe verwendet wird.
     *
     *  @precondition true
     *  @postcondition result == mTextPane
     *
     *  @return Das zur Ausgabe verwendete <code>JTextPane</code> oder <code>null</code>.
     */
    public JTextPane getTextPane() {
        return mTextPane;
    }


    /**
     *  Überladene <code>PrintStream</code> Methode, welche einen Byte-Strom schreibt. In dieser
     *  Implementation wird der Text direkt im <code>JTextPane</code> ausgegeben.
     *
     *  @precondition pBuffer != null
     *  @postcondition true
     *
     *  @param pBuffer Das Byte-Array mit der Ausgabe.
     *  @param pOffset der Offset in pBuffer.
     *  @param pLength Die Länge der auszugebenen Nachricht.
     */
    public void write(byte pBuffer[], int pOffset, int pLength) {
        // The style is chosen per call, not per line. A chunk that does not start with a keyword,
        // such as a separate line separator, falls back to the default style.
        String vString = new String(pBuffer, pOffset, pLength);

        // The match is case-insensitive and tests only the start of the chunk. None of the
        // prefixes overlap, so the order of the tests does not change the result.
        if (vString.toUpperCase().startsWith("ERROR")) {
            mCurrStyle = mErrorText;
        } else if (vString.toUpperCase().startsWith("WARNING")) {
            mCurrStyle = mWarningText;
        } else if (vString.toUpperCase().startsWith("INFO") || vString.toUpperCase().startsWith("--- ")) {
            mCurrStyle = mInfoText;
        } else if (vString.toUpperCase().startsWith("SERVER")) {
            mCurrStyle = mServerText;
        } else if (vString.toUpperCase().startsWith("LOG")) {
            mCurrStyle = mLogText;
        } else if (vString.toUpperCase().startsWith("DEBUG")) {
            mCurrStyle = mDebugText;
        } else {
            mCurrStyle = mDefaultText;
        }

        try {
            // falls ein JTextPane gesetzt ist, den String anhängen
            if (mTextPane != null) {
                // Without a pane the text is dropped. Nothing is kept to be shown once a pane is
                // set later.
                Document doc = mTextPane.getDocument();
                doc.insertString(doc.getLength(), vString, mCurrStyle);
                // Moving the caret to the end keeps the newest output scrolled into view.
                mTextPane.setCaretPosition(doc.getLength());
            }
        } catch (BadLocationException ex) {
            // If this stream has replaced System.err, the stack trace is written back through this
            // same method.
            ex.printStackTrace();
        }
    }
}
