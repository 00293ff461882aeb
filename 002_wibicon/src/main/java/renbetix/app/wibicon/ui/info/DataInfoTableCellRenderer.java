/*
 * Draws every cell of a four-column table with one reused JLabel, coloured from the table's
 * selection or normal colours. Column 0 shows a filename as left-aligned text. Columns 1 to 3 show
 * a centred icon with no text. The icon is "ok", "cancel" or "not_supported", chosen from the
 * status flags of the row's DataInfoStruct.
 */
package renbetix.app.wibicon.ui.info;

import renbetix.app.wibicon.data.DataInfoStruct;
import renbetix.appfwk.AppUtil;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DataInfoTableCellRenderer extends JLabel implements TableCellRenderer {

	public DataInfoTableCellRenderer() {
		// JLabel paints no background unless it is opaque, so without this the selection colours
		// set below would not show.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus, int pRowIdx, int pColIdx) {

		if (pIsSelected) {
			setBackground(pTable.getSelectionBackground());
			setForeground(pTable.getSelectionForeground());
		} else {
			setBackground(pTable.getBackground());
			setForeground(pTable.getForeground());
		}

		// The table model must return the whole row struct for every column; any other value makes
		// this cast throw ClassCastException.
		DataInfoStruct vCurrRowInfo = (DataInfoStruct) pValue;

		switch (pColIdx) {
			case 0:
				setText(vCurrRowInfo.getFilename());
				// The same label serves all cells, so the icon left by a status column must be
				// cleared here.
				setIcon(null);
				setHorizontalAlignment(JLabel.LEFT);
				break;

			case 1:
				setText(null);
				setHorizontalAlignment(JLabel.CENTER);

				if (vCurrRowInfo.hasNoData()) {
					setIcon(AppUtil.getIcon("not_supported"));
				} else if (vCurrRowInfo.exists()) {
					setIcon(AppUtil.getIcon("ok"));
				} else {
					setIcon(AppUtil.getIcon("cancel"));
				}
				break;

			case 2:
				setText(null);
				setHorizontalAlignment(JLabel.CENTER);

				if (vCurrRowInfo.hasNoData()) {
					setIcon(AppUtil.getIcon("not_supported"));
				} else if (vCurrRowInfo.isValid()) {
					setIcon(AppUtil.getIcon("ok"));
				} else {
					setIcon(AppUtil.getIcon("cancel"));
				}
				break;

			case 3:
				setText(null);
				setHorizontalAlignment(JLabel.CENTER);

				// Unlike columns 1 and 2, the support check comes first, so an unsupported
				// interpretation shows "not_supported" whatever the other flags say.
				if (vCurrRowInfo.isInterpretationSupported()) {
					if (vCurrRowInfo.existsInterpretation()) {
						setIcon(AppUtil.getIcon("ok"));
					} else {
						setIcon(AppUtil.getIcon("cancel"));
					}
				} else {
					setIcon(AppUtil.getIcon("not_supported"));
				}
				break;
		}

		return this;
	}

}
