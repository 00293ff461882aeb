/*
 * Shows CSV loading results in a table inside a fixed-size window. The constructor builds the
 * table over a single DataInfoTableModel. open(DataInfo) later hands new data to that same model
 * before showing the window, so the dialog can be reused for repeated loads.
 */
package renbetix.app.wibicon.ui;

import renbetix.app.wibicon.data.DataInfo;
import renbetix.app.wibicon.ui.info.DataInfoTableCellRenderer;
import renbetix.app.wibicon.ui.info.DataInfoTableModel;
import renbetix.appfwk.AppUtil;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Dialog zur Anzeige des CSV-Ladestatus
 */
public final class CSVStatusDialog extends Window {

	/* - Members - */
	
	/** Tabelle */
	private JTable mInfoTable = null;
	
	/** Modell */
	private DataInfoTableModel mInfoModel = null;

	/**
	 * Konstruktor
	 * @param pParent Parent-Frame
	 */
	public CSVStatusDialog(WiBiConUI pParent) {
		super(pParent);
		
		// Titel
		setTitle("CSV-Ladestatus");

		// Hauptfenster-Layout
		NaturalLayout vLayout = new NaturalLayout(1, 2);
		vLayout.setMargin(11);
		vLayout.setSpacing(6);
		setLayout(vLayout);
		
		// Tabelle mit den Daten
		mInfoModel = new DataInfoTableModel();
		// The model must report at least four columns at this point, since columns 0 to 3 are
		// fetched by index just below.
		mInfoTable = new JTable(mInfoModel);
		// One renderer instance serves all four columns.
		DataInfoTableCellRenderer vInfoRenderer = new DataInfoTableCellRenderer();
		mInfoTable.getColumnModel().getColumn(0).setCellRenderer(vInfoRenderer);
		mInfoTable.getColumnModel().getColumn(1).setCellRenderer(vInfoRenderer);
		// Equal minimum and maximum widths pin columns 1 to 3 at 80 pixels, leaving column 0 to
		// take any extra width.
		mInfoTable.getColumnModel().getColumn(1).setMinWidth(80);
		mInfoTable.getColumnModel().getColumn(1).setMaxWidth(80);
		mInfoTable.getColumnModel().getColumn(2).setCellRenderer(vInfoRenderer);
		mInfoTable.getColumnModel().getColumn(2).setMinWidth(80);
		mInfoTable.getColumnModel().getColumn(2).setMaxWidth(80);
		mInfoTable.getColumnModel().getColumn(3).setCellRenderer(vInfoRenderer);
		mInfoTable.getColumnModel().getColumn(3).setMinWidth(80);
		mInfoTable.getColumnModel().getColumn(3).setMaxWidth(80);
		add(new JScrollPane(mInfoTable));
		
		// Schliessen-Button 
		JButton vCloseButton = new JButton("Schließen", AppUtil.getIcon("close"));
		vCloseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent pEvent) {
				close();
			}
		});
		add(vCloseButton, "0,1,R,C");

		// Eigenschaften des Hauptfensters
		setSize(680, 540);
	}

	/**
	 * Tabelle mit Daten fuellen und oeffnen
	 * @param pDataInfo Infos
	 */
	public void open(DataInfo pDataInfo) {
		// The model is filled before opening so the table already shows the new data when the
		// window appears.
		mInfoModel.setDataInfo(pDataInfo);
		super.open();
	}
}
