package renbetix.app.wibicon.ui.info;

import renbetix.app.wibicon.data.DataInfo;

import javax.swing.table.AbstractTableModel;

/**
 * Modell des CSV-Ladestatus: eine Zeile je Kennzahl; jede Zelle liefert den DataInfoStruct der
 * Zeile, den DataInfoTableCellRenderer je Spalte darstellt.
 */
public class DataInfoTableModel extends AbstractTableModel {

	private static final String[] COLUMN_NAMES = {"Datei", "Vorhanden", "Gültig", "Interpretation"};

	private DataInfo mDataInfo = new DataInfo();

	public void setDataInfo(DataInfo pDataInfo) {
		mDataInfo = pDataInfo;
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return mDataInfo.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public String getColumnName(int pColumn) {
		return COLUMN_NAMES[pColumn];
	}

	@Override
	public Object getValueAt(int pRow, int pColumn) {
		return mDataInfo.get(pRow);
	}
}
