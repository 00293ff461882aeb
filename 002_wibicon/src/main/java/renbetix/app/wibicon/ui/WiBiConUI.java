/*
 * Main window with menu actions, a tree of Verordnung, Kapitel, Subkapitel and Kennzahl nodes and
 * a table editing the CSV of the selected Kennzahl. setWiBiDefinition builds the tree, and
 * setDataInfo, called after data is loaded, points the table at the new CSV objects; selecting a
 * node swaps the CSV inside the inner table model, which writes edits straight into that CSV. Each
 * action that leaves, changes or saves the current data first stops an open cell edit, so the
 * typed value is committed. Saving and exporting run over every Verordnung through DataLayer and
 * XMLGenerator and report errors in a dialog.
 */
package renbetix.app.wibicon.ui;

import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.csv.CSV;
import renbetix.app.wibicon.data.DataInfo;
import renbetix.app.wibicon.data.DataLayer;
import renbetix.app.wibicon.data.WiBiDefinition;
import renbetix.app.wibicon.data.WiBiKapitel;
import renbetix.app.wibicon.data.WiBiKennzahl;
import renbetix.app.wibicon.data.WiBiSubKapitel;
import renbetix.app.wibicon.data.WiBiVerordnung;
import renbetix.app.wibicon.ui.config.ConfigDialog;
import renbetix.app.wibicon.ui.tree.CheckboxTreeCellRenderer;
import renbetix.app.wibicon.xml.XMLGenerator;
import renbetix.appfwk.AppUtil;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Hauptfenster: links der Baum Verordnung &gt; Kapitel &gt; Subkapitel &gt; Kennzahl, rechts die
 * Daten der gewaehlten Kennzahl zum Bearbeiten.
 */
public final class WiBiConUI extends Window {

	/**
	 * Tabellenmodell ueber den Daten einer Kennzahl.
	 */
	private final class CSVTableModel extends AbstractTableModel {

		/**
		 * Null when nothing or a node other than a Kennzahl is selected, giving zero rows and
		 * columns; insertRow and deleteRow read this field directly.
		 */
		private CSV mCSV = null;

		void setCSV(CSV pCSV) {
			mCSV = pCSV;
			// A structure change rather than a data change, because the new CSV may have different
			// columns.
			fireTableStructureChanged();
		}

		@Override
		public int getRowCount() {
			return mCSV == null ? 0 : mCSV.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return mCSV == null ? 0 : mCSV.getColumnCount();
		}

		@Override
		public String getColumnName(int pColumn) {
			// JTable asks only for indices below getColumnCount, which is 0 while mCSV is null, so
			// mCSV is never null here.
			return mCSV.getColumnNames()[pColumn];
		}

		@Override
		public Object getValueAt(int pRow, int pColumn) {
			return mCSV.getValueAt(pRow, pColumn);
		}

		@Override
		public boolean isCellEditable(int pRow, int pColumn) {
			return true;
		}

		@Override
		public void setValueAt(Object pValue, int pRow, int pColumn) {
			// Swing passes value, row, column, while CSV.setValueAt takes row, column, value.
			mCSV.setValueAt(pRow, pColumn, pValue);
			// geaenderte Kennzahlen werden im Baum kursiv dargestellt
			mTree.repaint();
		}
	}

	/* - Members - */

	private WiBiDefinition mDefinition = null;
	/**
	 * Null until setDataInfo is called; the status dialog receives whatever is stored at click
	 * time.
	 */
	private DataInfo mDataInfo = null;
	/**
	 * Starts with an empty root until setWiBiDefinition replaces the model.
	 */
	private JTree mTree = new JTree(new DefaultMutableTreeNode());
	private CSVTableModel mModel = new CSVTableModel();
	private JTable mTable = new JTable(mModel);

	/**
	 * Konstruktor
	 */
	public WiBiConUI() {
		super(null);
		setIcon(AppUtil.getIcon("wibicon"));

		// Menues
		JMenuBar vMenuBar = new JMenuBar();
		JMenu vFile = new JMenu("Datei");
		vFile.add(item("Speichern", pEvent -> save()));
		vFile.add(item("Exportieren", pEvent -> export()));
		vFile.addSeparator();
		vFile.add(item("Beenden", pEvent -> close()));
		JMenu vExtras = new JMenu("Extras");
		// The lambdas read mDataInfo and mDefinition when clicked, so the dialogs see the latest
		// values, not those from construction.
		vExtras.add(item("CSV-Ladestatus", pEvent -> new CSVStatusDialog(this).open(mDataInfo)));
		vExtras.add(item("Konfiguration", pEvent -> new ConfigDialog(this, mDefinition, true).open()));
		JMenu vHelp = new JMenu("Hilfe");
		vHelp.add(item("Über WiBiCon", pEvent -> new AboutDialog(this).open()));
		vMenuBar.add(vFile);
		vMenuBar.add(vExtras);
		vMenuBar.add(vHelp);
		setJMenuBar(vMenuBar);

		// Baum
		mTree.setRootVisible(false);
		mTree.setShowsRootHandles(true);
		mTree.setCellRenderer(new CheckboxTreeCellRenderer());
		mTree.addTreeSelectionListener(pEvent -> showSelectedKennzahl());

		// Tabelle mit den Daten der Kennzahl
		mTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JButton vInsert = new JButton("Zeile einfügen");
		vInsert.addActionListener(pEvent -> insertRow());
		JButton vDelete = new JButton("Zeile löschen");
		vDelete.addActionListener(pEvent -> deleteRow());
		JPanel vButtons = new JPanel();
		vButtons.add(vInsert);
		vButtons.add(vDelete);
		JPanel vData = new JPanel(new NaturalLayout(1, 2, 0, 6));
		vData.add(new JScrollPane(mTable));
		vData.add(vButtons, "0,1,R,C");

		JSplitPane vSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(mTree), vData);
		vSplit.setDividerLocation(360);
		add(vSplit);
		setSize(1000, 640);
		setLocationRelativeTo(null);
	}

	private static JMenuItem item(String pText, ActionListener pListener) {
		JMenuItem vItem = new JMenuItem(pText);
		vItem.addActionListener(pListener);
		return vItem;
	}

	/**
	 * Baut den Baum aus den Definitionen auf.
	 * @param pDefinition Definitionen
	 */
	public void setWiBiDefinition(WiBiDefinition pDefinition) {
		mDefinition = pDefinition;
		DefaultMutableTreeNode vRoot = new DefaultMutableTreeNode("WiBi");
		for (WiBiVerordnung vVerordnung : pDefinition.getVerordnungen()) {
			DefaultMutableTreeNode vVerordnungNode = new DefaultMutableTreeNode(vVerordnung);
			vRoot.add(vVerordnungNode);
			for (WiBiKapitel vKapitel : vVerordnung.getKapitel()) {
				DefaultMutableTreeNode vKapitelNode = new DefaultMutableTreeNode(vKapitel);
				vVerordnungNode.add(vKapitelNode);
				for (WiBiSubKapitel vSubKapitel : vKapitel.getSubKapitel()) {
					DefaultMutableTreeNode vSubKapitelNode = new DefaultMutableTreeNode(vSubKapitel);
					vKapitelNode.add(vSubKapitelNode);
					for (WiBiKennzahl vKennzahl : vSubKapitel.getKennzahlen()) {
						// allowsChildren false makes each Kennzahl a leaf.
						vSubKapitelNode.add(new DefaultMutableTreeNode(vKennzahl, false));
					}
				}
			}
		}
		mTree.setModel(new DefaultTreeModel(vRoot));
		// getRowCount grows while rows expand, so a single pass also opens the newly visible
		// Kapitel and Subkapitel rows and the whole tree ends up expanded.
		for (int vRow = 0; vRow < mTree.getRowCount(); vRow++) {
			mTree.expandRow(vRow);
		}
	}

	/**
	 * Uebernimmt den Ladestatus nach dem (erneuten) Laden der Daten.
	 * @param pDataInfo Ladestatus
	 */
	public void setDataInfo(DataInfo pDataInfo) {
		mDataInfo = pDataInfo;
		// Loading gives each Kennzahl a new CSV, so the table must be pointed at the new object of
		// the selected node, and the tree is repainted for the new status.
		showSelectedKennzahl();
		mTree.repaint();
	}

	private void stopEditing() {
		if (mTable.isEditing()) {
			mTable.getCellEditor().stopCellEditing();
		}
	}

	private void showSelectedKennzahl() {
		// Commits a pending edit into the old CSV before the model switches away from it.
		stopEditing();
		DefaultMutableTreeNode vNode = (DefaultMutableTreeNode) mTree.getLastSelectedPathComponent();
		mModel.setCSV(vNode != null && vNode.getUserObject() instanceof WiBiKennzahl ? ((WiBiKennzahl) vNode.getUserObject()).getCSV() : null);
	}

	private void insertRow() {
		if (mModel.mCSV != null) {
			stopEditing();
			// Inserts after the selected row, or appends when none is selected: with row 2
			// selected the new row is 3, with no selection and 5 rows it is 5.
			int vRow = mTable.getSelectedRow() == -1 ? mModel.getRowCount() : mTable.getSelectedRow() + 1;
			mModel.mCSV.insertEmptyRow(vRow);
			// Fired only after the CSV holds the new row, so the table reads the updated row
			// count.
			mModel.fireTableRowsInserted(vRow, vRow);
			mTree.repaint();
		}
	}

	private void deleteRow() {
		int vRow = mTable.getSelectedRow();
		if (mModel.mCSV != null && vRow != -1) {
			// Commits a pending edit while the row indices still match the CSV, before the
			// deletion shifts them.
			stopEditing();
			mModel.mCSV.deleteRow(vRow);
			mModel.fireTableRowsDeleted(vRow, vRow);
			mTree.repaint();
		}
	}

	private void save() {
		stopEditing();
		try {
			// Writes only Kennzahlen whose CSV reports changes; the repaint below also runs after
			// a failure, so the tree reflects what was actually saved.
			DataLayer.saveData(WiBiConConfig.getIOFilePath(), mDefinition);
		} catch (Exception ex) {
			Window.error(this, "Fehler beim Speichern:", ex.getMessage());
		}
		mTree.repaint();
	}

	private void export() {
		stopEditing();
		try {
			// For each Verordnung the XML is generated, validated and transformed to HTML, with
			// one message per export; the first exception stops the loop, and exports already
			// written remain.
			for (WiBiVerordnung vVerordnung : mDefinition.getVerordnungen()) {
				XMLGenerator vGenerator = new XMLGenerator(vVerordnung);
				File vXML = vGenerator.generateXML();
				vGenerator.validateXML(vXML);
				File vHTML = vGenerator.transformXML(vXML);
				JOptionPane.showMessageDialog(this, "Exportiert:\n" + vXML + "\n" + vHTML, "Export", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception ex) {
			Window.error(this, "Fehler beim Exportieren:", ex.getMessage());
		}
	}
}
