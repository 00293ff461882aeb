/*
 * Runs SQLTableModel against a small H2 database. It covers column names, widths, renderers,
 * editability and classes reaching the JTable, fetching by position despite duplicate column
 * names, and binding and refusing named parameters. It also covers a detail model that reloads
 * when the master selection changes by mouse, by arrow key or by refetch.
 */
package renbetix.appfwk.ui.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SQLTableModelTest {

    private Connection mConnection;

    @BeforeEach
    void createDatabase() throws SQLException {
        // An unnamed in-memory H2 URL gives every connection its own private database, so each
        // test starts from the same data.
        mConnection = DriverManager.getConnection("jdbc:h2:mem:");
        try (Statement vStmt = mConnection.createStatement()) {
            vStmt.execute("CREATE TABLE kunde (id INT, name VARCHAR(20))");
            vStmt.execute("CREATE TABLE bestellung (kunde_id INT, artikel VARCHAR(20))");
            vStmt.execute("INSERT INTO kunde VALUES (1, 'Huber'), (2, 'Maier')");
            vStmt.execute("INSERT INTO bestellung VALUES (1, 'Tisch'), (2, 'Lampe'), (2, 'Vase')");
        }
    }

    @Test
    void fetchFillsTheMasterTable() throws SQLException {
        JTable vTable = new JTable();
        DefaultTableCellRenderer vRenderer = new DefaultTableCellRenderer();
        SQLTableModel vModel = new SQLTableModel(mConnection, "SELECT id, name FROM kunde ORDER BY id");
        vModel.setColumnNames(new String[] {"Nr", "Name"});
        vModel.setColumnSize(0, 40);
        vModel.setColumnRenderer(1, vRenderer);
        vModel.setEditable(1, true);
        // Only column 1 is overridden; column 0 keeps Integer, the class of the INT column.
        vModel.setColumnClass(1, Object.class);
        vModel.setMasterTable(vTable);
        vModel.fetch();

        assertSame(vModel, vTable.getModel());
        assertEquals(2, vTable.getRowCount());
        assertEquals("Name", vTable.getColumnName(1));
        assertEquals("Maier", vTable.getValueAt(1, 1));
        assertEquals(40, vTable.getColumnModel().getColumn(0).getMaxWidth());
        assertSame(vRenderer, vTable.getColumnModel().getColumn(1).getCellRenderer());
        assertTrue(vTable.isCellEditable(0, 1));
        assertFalse(vTable.isCellEditable(0, 0));
        assertEquals(Integer.class, vModel.getColumnClass(0));
        assertEquals(Object.class, vModel.getColumnClass(1));

        // gleich benannte Spalten behalten ihre Werte
        SQLTableModel vJoin = new SQLTableModel(mConnection, "SELECT a.name, b.name FROM kunde a JOIN kunde b ON b.id = a.id + 1");
        // Customer 1 joins customer 2, so the single row is Huber, Maier, and the second value
        // must not be taken by name from the first column.
        vJoin.fetch();
        assertEquals("Maier", vJoin.getValueAt(0, 1));
    }

    @Test
    void namedParameterIsBoundOrRefused() throws SQLException {
        SQLTableModel vModel = new SQLTableModel(mConnection, "SELECT artikel FROM bestellung WHERE kunde_id = :kunde");
        vModel.setColumnNames(new String[] {"Artikel"});
        vModel.setNamedParameter("kunde", 2);
        vModel.fetch();
        assertEquals(2, vModel.getRowCount());
        assertEquals("Lampe", vModel.getValueAt(0, 0));

        // The name id is not in the query, so binding it is refused with this message.
        SQLException ex = assertThrows(SQLException.class, () -> vModel.setNamedParameter("id", 1));
        assertEquals("Parameter id not found.", ex.getMessage());
    }

    private void waitFor(SQLTableModel pModel, int pRows) throws InterruptedException {
        // Detail rows arrive asynchronously, so this polls up to 100 times every 50 ms, about five
        // seconds. It then asserts the actual count so that a timeout fails with that count.
        for (int vTry = 0; vTry < 100 && pModel.getRowCount() != pRows; vTry++) {
            Thread.sleep(50);
        }
        assertEquals(pRows, pModel.getRowCount());
    }

    @Test
    void detailFollowsTheSelectedMasterRow() throws Exception {
        JTable vMaster = new JTable();
        SQLTableModel vDetail = new SQLTableModel(mConnection, "SELECT artikel FROM bestellung WHERE kunde_id = :kunde_id");
        vDetail.setColumnNames(new String[] {"Artikel"});
        // der Schluessel steht nicht in der ersten Spalte
        SQLTableModel vModel = new SQLTableModel(mConnection, "SELECT name, id FROM kunde ORDER BY id");
        vModel.setColumnNames(new String[] {"Name", "Nr"});
        vModel.setMasterTable(vMaster);
        // The key column "id" is found by name, here in column 1, and its value is bound to
        // :kunde_id in the detail query.
        vModel.setDetailModel(vDetail, "id", "kunde_id");
        vModel.fetch();
        // ohne Auswahl gilt die erste Zeile
        waitFor(vDetail, 1);

        vMaster.setRowSelectionInterval(1, 1);
        // A single synthetic click inside the table after the selection was set to the second row,
        // customer 2, who has two orders.
        vMaster.dispatchEvent(new MouseEvent(vMaster, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 20, 1, false));
        waitFor(vDetail, 2);
        assertEquals("Vase", vDetail.getValueAt(1, 0));

        // Pfeiltaste: die Listener sehen das Druecken vor, das Loslassen nach dem Wechsel der Auswahl
        KeyEvent vUp = new KeyEvent(vMaster, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED);
        // The listeners are called directly, with the selection set between press and release, so
        // no focus or key binding is needed.
        for (KeyListener vListener : vMaster.getKeyListeners()) {
            vListener.keyPressed(vUp);
        }
        vMaster.setRowSelectionInterval(0, 0);
        for (KeyListener vListener : vMaster.getKeyListeners()) {
            vListener.keyReleased(vUp);
        }
        waitFor(vDetail, 1);

        // ohne Master-Zeilen wird das Detail leer
        mConnection.createStatement().execute("DELETE FROM kunde");
        // The refetch finds no customers and must then empty the detail model.
        vModel.fetch();
        waitFor(vDetail, 0);
    }
}
