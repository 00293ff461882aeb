/*
 * Draws each tree node as one reused JLabel, using the tree's enabled state and either the
 * look-and-feel selection colours or the tree's own colours. Nodes must be DefaultMutableTreeNode.
 * WiBiKennzahl nodes get a text icon and are italic when their data changed, otherwise bold. Every
 * other node is bold and gets an open or closed folder icon. The tooltip is the user object's name
 * for the four known WiBi types, and its toString otherwise.
 */
package renbetix.app.wibicon.ui.tree;

import renbetix.app.wibicon.data.WiBiKapitel;
import renbetix.app.wibicon.data.WiBiKennzahl;
import renbetix.app.wibicon.data.WiBiSubKapitel;
import renbetix.app.wibicon.data.WiBiVerordnung;
import renbetix.appfwk.AppUtil;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class CheckboxTreeCellRenderer extends JLabel implements TreeCellRenderer {

	public CheckboxTreeCellRenderer() {
		// Opaque is required for the background colour to be painted behind the text.
		setOpaque(true);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected, boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus) {

		if (pSelected) {
			// Selection colours come from the look-and-feel defaults, not from the tree itself.
			setBackground(UIManager.getColor("Tree.selectionBackground"));
			setForeground(UIManager.getColor("Tree.selectionForeground"));
		} else {
			setBackground(pTree.getBackground());
			setForeground(pTree.getForeground());
		}

		DefaultMutableTreeNode vCurrNode = (DefaultMutableTreeNode) pValue;

		// Kennzahlen mit geänderten Daten werden kursiv dargestellt
		if (vCurrNode.getUserObject() instanceof WiBiKennzahl) {
			WiBiKennzahl vKennzahl = (WiBiKennzahl) vCurrNode.getUserObject();
			if (vKennzahl.hasDataChanged()) {
				// deriveFont(int) replaces the style rather than adding to it, so reusing the
				// label's current font never accumulates bold and italic.
				setFont(getFont().deriveFont(Font.ITALIC));
			} else {
				setFont(getFont().deriveFont(Font.BOLD));
			}
			setIcon(AppUtil.getIcon("mimetype_text"));
		} else {
			setFont(getFont().deriveFont(Font.BOLD));
			// The leaf flag is ignored, so a non-Kennzahl leaf still shows a closed folder icon.
			if (pExpanded) {
				setIcon(AppUtil.getIcon("folder_open"));
			} else {
				setIcon(AppUtil.getIcon("folder"));
			}
		}
		if (vCurrNode.getUserObject() instanceof WiBiVerordnung) {
			setToolTipText(((WiBiVerordnung) vCurrNode.getUserObject()).getName());
		} else if (vCurrNode.getUserObject() instanceof WiBiKapitel) {
			setToolTipText(((WiBiKapitel) vCurrNode.getUserObject()).getName());
		} else if (vCurrNode.getUserObject() instanceof WiBiSubKapitel) {
			setToolTipText(((WiBiSubKapitel) vCurrNode.getUserObject()).getName());
		} else if (vCurrNode.getUserObject() instanceof WiBiKennzahl) {
			setToolTipText(((WiBiKennzahl) vCurrNode.getUserObject()).getName());
		} else {
			// A node with a null user object throws NullPointerException here.
			setToolTipText(vCurrNode.getUserObject().toString());
		}
		setText(pValue.toString());
		// Mirroring the tree's enabled state makes labels appear greyed when the tree is disabled.
		setEnabled(pTree.isEnabled());

		return this;
	}
}
