/*
 * Fills an in-memory H2 database with three customers and their orders. It shows them in a master
 * table, a detail table that follows the selected customer, and a pane that takes everything
 * printed to System.out. The master model is linked to the detail model through the customer id.
 * The application is then started with this window, and a path given as the first argument is also
 * opened in the document viewer.
 */
package renbetix.appfwk.example;

import renbetix.appfwk.Application;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;
import renbetix.appfwk.ui.misc.LogOutputStream;
import renbetix.appfwk.ui.model.SQLTableModel;
import renbetix.appfwk.ui.widgets.DocumentViewer;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

/**
 *  Beispiel: Kunden (Master) und ihre Bestellungen (Detail) aus einer H2-Datenbank im Speicher,
 *  ein Log-Fenster und optional ein Dokument aus dem ersten Argument im DocumentViewer.
 */
public final class AppfwkExample {

    public static void main(String[] pArgs) throws Exception {
        // H2 keeps a named in-memory database only while a connection to it is open, and this
        // connection is never closed.
        Connection vConnection = DriverManager.getConnection("jdbc:h2:mem:example");
        try (Statement vStmt = vConnection.createStatement()) {
            vStmt.execute("CREATE TABLE kunde (id INT PRIMARY KEY, name VARCHAR(40), ort VARCHAR(40))");
            vStmt.execute("CREATE TABLE bestellung (kunde_id INT, artikel VARCHAR(40), menge INT)");
            // Customer 1 has two orders, 2 has one and 3 has three, so changing the selected row
            // visibly changes the detail count.
            vStmt.execute("INSERT INTO kunde VALUES (1, 'Huber', 'Graz'), (2, 'Maier', 'Wien'), (3, 'Berger', 'Linz')");
            vStmt.execute("INSERT INTO bestellung VALUES (1, 'Tisch', 1), (1, 'Sessel', 4), (2, 'Lampe', 2),"
                    + " (3, 'Regal', 1), (3, 'Teppich', 1), (3, 'Vase', 3)");
        }

        Window vWindow = new Window(null);
        // One column of three rows with border 11 and gap 6, in the argument order
        // NaturalLayoutTest shows.
        vWindow.setLayout(new NaturalLayout(1, 3, 11, 6));
        JTable vMasterTable = new JTable();
        JTable vDetailTable = new JTable();
        JTextPane vLogPane = new JTextPane();
        for (JComponent vComponent : new JComponent[] {vMasterTable, vDetailTable, vLogPane}) {
            JScrollPane vScrollPane = new JScrollPane(vComponent);
            vScrollPane.setPreferredSize(new Dimension(560, 160));
            vWindow.add(vScrollPane);
        }
        vWindow.pack();
        System.setOut(new LogOutputStream(vLogPane));

        // The :kunde_id placeholder is filled from the master's "id" column once setDetailModel
        // below links the two models.
        SQLTableModel vDetailModel = new SQLTableModel(vConnection, "SELECT artikel, menge FROM bestellung WHERE kunde_id = :kunde_id");
        vDetailModel.setColumnNames(new String[] {"Artikel", "Menge"});
        vDetailModel.setMasterTable(vDetailTable);
        // Logs the row count each time the detail model reports a change.
        vDetailModel.addTableModelListener(pEvent -> System.out.println("LOG " + vDetailModel.getRowCount() + " Bestellungen geladen"));

        SQLTableModel vMasterModel = new SQLTableModel(vConnection, "SELECT id, name, ort FROM kunde ORDER BY id");
        vMasterModel.setColumnNames(new String[] {"Nr", "Name", "Ort"});
        vMasterModel.setColumnSize(0, 40);
        vMasterModel.setMasterTable(vMasterTable, vWindow);
        vMasterModel.setDetailModel(vDetailModel, "id", "kunde_id");
        vMasterModel.fetch();

        System.out.println("INFO Kunden geladen: " + vMasterModel.getRowCount());
        System.out.println("WARNING Beispieldaten im Speicher");
        System.out.println("ERROR Beispiel einer Fehlermeldung");

        Application vApp = new Application("AppfwkExample");
        vApp.setMainWindow(vWindow);
        vApp.exec();
        if (pArgs.length > 0) {
            new DocumentViewer(vWindow).open(new File(pArgs[0]));
        }
    }

    private AppfwkExample() {
    }
}
