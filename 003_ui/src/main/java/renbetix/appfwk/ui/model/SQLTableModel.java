package renbetix.appfwk.ui.model;

import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.widgets.ProgressIndicator;
import at.renbetix.tools.lib.util.Console;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 *  Ein <code>TableModel</code> welches seine Daten aus einer in der Datenbank ausgefuehrten SQL-Anfrage holt. Es erweitert das <code>AbstractTableModel</code>
 *  um Funktionalitaet wie Spaltengroessen, Spaltennamen,
 *  und Renderers.
 *
 *
 *  Der Master-Detail-Dienst wird ueber das JTable Objekt unter <code>setMasterTable</code> realisiert.
 */
public class SQLTableModel extends AbstractTableModel {
    /**
     *  Referenz auf eine <code>java.sql.Connection</code> Instanz, da intern ein <code>java.sql.PreparedStatement</code>
     *  benutzt wird.
     */
    protected Connection mConnection = null;

    /**
     *  Das parametrisierte SQL Statement, welches die Daten fuer dieses <code>TableModel</code>
     *  aus der Datenbank holt.
     */
    protected String mSQL = null;

    /**
     *  Das durch setzen der Parameter durch setNamedParameter zusammengesetzte Statement wird
     *  in dieser Variable gespeichert und kommt dann bei fetch zur Ausfuehrung.
     */
    protected String mParamSQL = null;

    /**
     *  Der Wert des durch setNamedParameter gesetzten Parameters, welcher bei fetch an das Statement gebunden wird.
     */
    private Object mParamValue = null;

    /**
     *  Die Anzahl an Spalten im Ergebnis der letzten Abfrage.
     */
    protected int mColumnCount = 0;

    /**
     *  Liste der Spaltennamen.
     */
    protected String[] mColumnNames = null;

    /**
     *  Die anzuzeigenden Daten der Tabelle.
     */
    protected Vector mTableData = null;

    /**
     *  Das <code>JTable</code> Objekt auf welchem dieses <code>TableModel</code> automatisch
     *  aktiviert wird. Diese Referenz wird von ausserhalb durch <code>setMasterTable</code>
     *  gesetzt.
     */
    protected JTable mMasterTable = null;

    /**
     *  Falls gewuenscht, das Model fuer die Detail-Tabelle.
     */
    protected SQLTableModel mDetailModel = null;

    /**
     *  Gibt an ob der erste Durchlauf des <code>fetch</code>-Aufrufes schon statt gefunden hat.
     */
    protected boolean mIsFirstRun = true;

    /**
     *  Enthaelt pro Spalte ein boolsches Element, welches aussagt ob die Zelle editierbar ist. Default ist <code>false</code>,
     *  weswegen der Eintrag auch fehlen kann.
     */
    protected Hashtable mEditableCells = null;

    /**
     *  Enthaelt pro Spalte einen Integer-Wert, auf den die Breite der Spalte bei der Darstellung
     *  in einem <code>JTable</code> festgelegt wird. Fehlt der Eintrag, wird die Spaltenbreite nicht veraendert.
     */
    protected HashMap<Integer, Integer> mColumnSize = null;

    /**
     *  Pro Spalte kann ein <code>TableCellRenderer</code> gesetzt werden, der bei der Darstellung in einem
     *  <code>JTable</code> verwendet wird um die entsprechende Zelle zu rendern. Der Renderer wird nur einmalig
     *  gesetzt und bei jeder Neuladung mit verwendet. Default ist <code>null</code>, also der Default-Renderer
     *  des <code>JTable</code> Objektes.
     */
    protected HashMap<Integer, TableCellRenderer> mColumnRenderer = null;

    /**
     *  Pro Spalte kann der Typ der Objekte, welche in dieser Spalte gespeichert werden, festgelegt
     *  werden. Falls der Typ nicht gesetzt wurde, wird er mittels dem ersten Wert in dieser Spalte
     *  ermittelt.
     */
    protected HashMap<Integer, Class> mColumnClass = null;

    /**
     *  Das <code>Window</code> Objekt, welches als Parent fuer den <code>ProgressIndicator</code> dient,
     *  der beim Nachladen der Detail-Tabelle angezeigt wird.
     */
    protected Window mProgressIndicatorParent = null;

    /**
     *  Der Identifier des Values aus der Master-Tabelle, welcher zur DB-Abfrage der Master-Table an die Detail-Tabelle weitergereicht wird.
     */
    protected String mMasterParameter = null;

    /**
     *  Der Identifier des Values aus der Detail-Tabelle, in welche der Master-Wert eingesetzt wird.
     */
    protected String mDetailParameter = null;

    /**
     *  Die Spalte der Abfrage, deren Name dem Master-Parameter entspricht (sonst die erste).
     */
    private int mMasterColumn = 0;

    /**
     * Instantiiert ein neues <tt>SQLTableModel</tt> Objekt ohne Parameter.
     */
    public SQLTableModel() {
        this(null);
    }

    /**
     * Instantiiert ein neues <tt>SQLTableModel</tt> Objekt mit einer Connection.
     *
     * @param pConnection Benutzte Connection.
     */
    public SQLTableModel(Connection pConnection) {
        this(pConnection, null);
    }


    /**
     * Instantiiert ein neues <tt>SQLTableModel</tt> Objekt mit Connection und SQL-Statement.
     *
     * @param pConnection   Benutzte Connection.
     * @param pSQLStatement Das Statement zum Befuellen der Tabelle.
     */
    public SQLTableModel(Connection pConnection, String pSQLStatement) {
        mConnection = pConnection;
        // The collections below are created after setSQL, so setSQL must not depend on them.
        setSQL(pSQLStatement);
        mTableData = new Vector();
        mEditableCells = new Hashtable();
        mColumnSize = new HashMap();
        mColumnRenderer = new HashMap();
        mColumnClass = new HashMap();
    }

    /**
     * Setzt die zu verwendende Connection.
     *
     * @param pConnection Die Connection.
     */
    public void setConnection(Connection pConnection) {
        mConnection = pConnection;
    }


    /**
     * Liefert die verwendete Connection.
     *
     * @return Die Connection.
     */
    public Connection getConnection() {
        return mConnection;
    }

    /**
     * Setzt das auszufuehrende SQL-Statement.
     *
     * @param pSQLStatement Das zu setzende Statement.
     */
    public void setSQL(String pSQLStatement) {
        // fetch prefers mParamSQL whenever it is set. A statement set here is only executed
        // unchanged if setNamedParameter has not been called before.
        mSQL = pSQLStatement;
    }

    /**
     * Liefert das verwendete SQL-Statement.
     *
     * @return Das Statement.
     */
    public String getSQL() {
        return mSQL;
    }

    /**
     * Setzt einen benannten Parameter fuer das vorher definierte SQL-Statement.
     * Moegliche Parameter koennen im SQL-Statement definiert werden.
     * Der Wert wird bei der Ausfuehrung als Parameter an das Statement
     * gebunden.
     *
     * @param pParameter Der Parameter.
     * @param pValue     Der dem Parameter zu zuweisende Wert.
     */
    public void setNamedParameter(String pParameter, Object pValue) throws SQLException {
        // Only the first occurrence of ":" plus the whole name is replaced, so "id" does not match
        // inside ":id_rel". Each call rebuilds from mSQL, so only one parameter is ever bound, and
        // a second call replaces the first.
        Matcher vMatcher = Pattern.compile(":" + Pattern.quote(pParameter) + "\\b").matcher(mSQL);
        if (!vMatcher.find()) {
            throw new SQLException("Parameter " + pParameter + " not found.");
        }
        // Example: for "SELECT * FROM t WHERE a = :id" and "id", the three characters of ":id"
        // become "?". The result is "SELECT * FROM t WHERE a = ?".
        mParamSQL = mSQL.substring(0, vMatcher.start()) + "?" + mSQL.substring(vMatcher.end());
        mParamValue = pValue;
    }

    /**
     * Setzt die Spaltennamen.
     *
     * @param pColumnNames Die Namen.
     */
    public void setColumnNames(String[] pColumnNames) {
        mColumnNames = pColumnNames;
    }

    /**
     * Registriert ein <code>JTable</code> Objekt als <i>Master</i> Komponente, d.h.
     * das <code>TableModel</code> wird automatisch auf dem registrierten
     * <code>JTable</code> aktiviert. "Automatisch" bedeutet, dass die Aktivierung
     * vollstaendig innerhalb der <code>fetch</code>-Methode statt findet und
     * somit auch das Spaltenscheme unterstuetzt.<br/>
     *
     * @param pTable Das zu setzende <code>JTable</code> Objekt.
     */
    public void setMasterTable(JTable pTable) {
        mMasterTable = pTable;
    }

    /**
     * Registriert ein <code>JTable</code> Objekt als <i>Master</i> Komponente, d.h.
     * das <code>TableModel</code> wird automatisch auf dem registrierten
     * <code>JTable</code> aktiviert. "Automatisch" bedeutet, dass die Aktivierung
     * vollstaendig innerhalb der <code>fetch</code>-Methode statt findet und
     * somit auch das Spaltenscheme unterstuetzt. Das angegebene Window muss nicht
     * dem Window entsprechen, welches das <code>JTable</code> Objekt verwendet
     * sondern nur den entsprechenden Fortschrittsanzeiger auf diesem Parent
     * ausgeben.
     *
     * @param pTable          Das zu setzende <code>JTable</code> Objekt.
     * @param pProgressParent Das Window welches als "Eltern" des <code>ProgressIndicator</code> Objektes verwendet wird.
     */
    public void setMasterTable(JTable pTable, Window pProgressParent) {
        mMasterTable = pTable;
        mProgressIndicatorParent = pProgressParent;
    }

    /**
     * Liefert den aktuell verwendete Master-Table.
     *
     * @return Den Master-Table.
     */
    public JTable getMasterTable() {
        return mMasterTable;
    }

    /**
     * Registriert ein <code>SQLTableModel</code> Objekt als Detail-Model fuer die Master-Tabelle.
     *
     * @param pDetailModel    Das zu setzende <code>SQLTableModel</code> Objekt.
     * @param pMasterParameter Der Parameter welcher Teil des Master-Modells ist, z.B. "id".
     * @param pDetailParameter Der Parameter welcher im sql-Statement das Pendant zum pMasterParameter ist. Z.B. ":id_rel".
     */
    public void setDetailModel(SQLTableModel pDetailModel, String pMasterParameter, String pDetailParameter) {
        mDetailModel = pDetailModel;
        mMasterParameter = pMasterParameter;
        mDetailParameter = pDetailParameter;

    }

    /**
     * Fuehrt die eigentliche Anfrage durch und befuellt die Datentabelle.
     *
     * @throws <code>java.sql.SQLException</code> Im Fehlerfall.
     */
    public void fetch() throws SQLException {
        // The rows are cleared before the query runs. If the query throws, the model stays empty
        // and no change event is fired.
        mTableData.clear();

        // erzeuge das parametrisiert SQL-Statement
        PreparedStatement vStmt = mConnection.prepareStatement((mParamSQL == null ? mSQL : mParamSQL),
                ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        try {
            if (mParamSQL != null) {
                // Index 1 is the only placeholder, the single "?" inserted by setNamedParameter.
                vStmt.setObject(1, mParamValue);
            }

            // fuehre Abfrage aus
            ResultSet vResultSet = vStmt.executeQuery();
            ResultSetMetaData vMetaData = vResultSet.getMetaData();
            // The length of each row array comes from the query, but getColumnCount comes from
            // setColumnNames. More names than result columns makes getValueAt fail for the extra
            // columns.
            mColumnCount = vMetaData.getColumnCount();
            for (int idx = 0; idx < mColumnCount; ++idx) {
                if (vMetaData.getColumnLabel(idx + 1).equalsIgnoreCase(mMasterParameter)) {
                    mMasterColumn = idx;
                    break;
                }
            }

            // durchlaufe alle Zeilen
            while (vResultSet.next()) {
                // erstelle ein Objekt-Array mit den Werten der Zeile und fuege das Objekt-Array dem
                // Vector mit allen Daten hinzu
                Object[] vCurrentRow = new Object[mColumnCount];
                for (int idx = 0; idx < mColumnCount; ++idx) {
                    // Values are read by position, so result columns that share a name keep their own
                    // values.
                    vCurrentRow[idx] = vResultSet.getObject(idx + 1);
                }
                mTableData.add(vCurrentRow);
            }

            // beseitige allokierte Objekte
            vResultSet.close();
        } finally {
            // schliesst auch das ResultSet
            vStmt.close();
        }

        // setze das Model als Master auf dem JTable Objekt
        if (mMasterTable != null && mIsFirstRun == true) {
            // erster Druchlauf, muss nur einmalig sein
            mIsFirstRun = false;
            // setModel comes before the column settings because JTable rebuilds its columns from
            // the new model by default. That rebuild would discard widths and renderers set
            // earlier.
            mMasterTable.setModel(this);

            // setze die Spaltenbreite, definierten Renderer, ...
            for (int vColIdx : mColumnSize.keySet()) {
                // Equal minimum and maximum fix the width. The key is a view column index, and a
                // key beyond the table's column count makes getColumn throw.
                mMasterTable.getColumnModel().getColumn(vColIdx).setMinWidth(mColumnSize.get(vColIdx));
                mMasterTable.getColumnModel().getColumn(vColIdx).setMaxWidth(mColumnSize.get(vColIdx));
            }
            for (int vColIdx : mColumnRenderer.keySet()) {
                mMasterTable.getColumnModel().getColumn(vColIdx).setCellRenderer(mColumnRenderer.get(vColIdx));
            }

            // falls ein Detail existiert, setze die Listener
            if (mDetailModel != null) {
                mMasterTable.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent pEvent) {
                        updateDetail();
                    }
                });
                mMasterTable.addKeyListener(new KeyAdapter() {
                    @Override
                    public void keyReleased(KeyEvent pEvent) {
                        if (pEvent.getKeyCode() == KeyEvent.VK_UP || pEvent.getKeyCode() == KeyEvent.VK_DOWN) {
                            updateDetail();
                        }
                    }
                });
                // This listener also fires on the model's own fireTableChanged at the end of
                // fetch. From the first fetch on, every reload of the master also reloads the
                // detail.
                addTableModelListener(new TableModelListener() {
                    @Override
                    public void tableChanged(TableModelEvent pEvent) {
                        updateDetail();
                    }
                });
            }
        }

        // informiere alle registrierten Listener ueber die Aenderung
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Setzt eine Spalte auf Editable bzw. Read-Only.
     * Wird fuer die entsprechende Spalte kein Editable/Read-Only Flag gesetzt,
     * ist sie automatisch <i>Read-Only</i>.
     *
     * @param pColumn   Die Spalte, welche behandelt werden soll.
     * @param pEditable Der Wert welches gesetzt werden soll.
     */
    public void setEditable(int pColumn, boolean pEditable) {
        // isCellEditable casts the stored value to Boolean, so only Boolean values may be put into
        // this table.
        mEditableCells.put(pColumn, pEditable);
    }

    /**
     * Setzt die Breite einer Spalte. Minimale und maximale Breite werden beim ersten
     * <code>fetch</code> auf diesen Wert gesetzt.
     *
     * @param pColumn Die Spalte.
     * @param pSize   Die Breite.
     */
    public void setColumnSize(int pColumn, int pSize) {
        mColumnSize.put(pColumn, pSize);
    }

    /**
     * Liefert die gesetzte Breite einer Spalte.
     *
     * @param pColumn Die Spalte.
     * @return Die Breite.
     */
    public int getColumnSize(int pColumn) {
        // Only valid for columns given a size through setColumnSize, because an absent entry
        // cannot be unboxed to int.
        return mColumnSize.get(pColumn);
    }

    /**
     * Setzt einen spezifizierten <code>TableCellRenderer</code> fuer die angegebene Spalte.
     * Falls kein spezieller Renderer gesetzt wurde, wird der Default-Renderer verwendet.
     *
     * @param pColumn   Die Spalte.
     * @param pRenderer Der Renderer.
     */
    public void setColumnRenderer(int pColumn, TableCellRenderer pRenderer) {
        mColumnRenderer.put(pColumn, pRenderer);
    }


    /**
     * Liefert den fuer diese Spalte gesetzte <code>TableCellRenderer</code>.
     *
     * @param pColumn Die Spalte.
     * @return Der Renderer.
     */
    public TableCellRenderer getColumnRenderer(int pColumn) {
        return mColumnRenderer.get(pColumn);
    }

    /**
     * Setzt die Klasse der Objekte, welche in dieser Spalte gespeichert werden, fest.
     *
     * @param pColumn Die Spalte.
     * @param pClass  Die Klasse.
     */
    public void setColumnClass(int pColumn, Class pClass) {
        mColumnClass.put(pColumn, pClass);
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // implementierte Methoden des Interface TableModel
    ////////////////////////////////////////////////////////////////////////////////////

    public int getRowCount() {
        return mTableData.size();
    }

    public int getColumnCount() {
        // Without column names the model reports zero columns, and a JTable then shows none,
        // whatever the query returned.
        return (mColumnNames == null ? 0 : mColumnNames.length);
    }

    public String getColumnName(int pColumn) {
        if (mColumnNames != null) {
            return mColumnNames[pColumn];
        }
        return String.valueOf(pColumn);
    }

    public Class getColumnClass(int pColumn) {
        if (mColumnClass.containsKey(pColumn)) {
            return mColumnClass.get(pColumn);
        }
        // Without an explicit class, the type is taken from the first row, so at least one row
        // must exist. A null value there yields String.
        Object vObj = getValueAt(0, pColumn);
        if (vObj == null) {
            return String.class;
        }
        return vObj.getClass();
    }

    public Object getValueAt(int pRow, int pColumn) {
        // Each row is an Object[] of length mColumnCount, as filled by fetch.
        return ((Object[]) mTableData.get(pRow))[pColumn];
    }

    public boolean isCellEditable(int pRow, int pColumn) {
        if (mEditableCells.containsKey(pColumn) == false) {
            return false;
        }
        return ((Boolean) mEditableCells.get(pColumn)).booleanValue();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    // Private Hilfsmethoden
    ////////////////////////////////////////////////////////////////////////////////////

    private void updateDetail() {
        try {
            // ohne Zeilen im Master bleibt das Detail leer
            if (mMasterTable.getRowCount() == 0) {
                mDetailModel.mTableData.clear();
                mDetailModel.fireTableDataChanged();
                return;
            }
            // setze den Wert der Master-Spalte der ausgewaehlten Zeile als Parameter der Detail-Abfrage und lade neu
            mDetailModel.setNamedParameter(mDetailParameter, getValueAt(mMasterTable.convertRowIndexToModel(mMasterTable.getSelectedRow() == -1 ? 0 : mMasterTable.getSelectedRow()), mMasterColumn));
            // fetch is passed by name, so this string must follow any rename of that method.
            new ProgressIndicator(mProgressIndicatorParent, "Daten werden geladen...").executeCallback(0.5, mDetailModel, "fetch");
        } catch (SQLException ex) {
            // If the parameter cannot be set, the error is only logged and the detail table keeps
            // its previous data.
            Console.error(ex);
        }
    }
}
