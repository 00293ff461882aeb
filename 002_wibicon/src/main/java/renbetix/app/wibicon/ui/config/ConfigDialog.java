/*
 * Lets the user edit the CSV directory and the export directory. The two text fields are filled
 * from WiBiConConfig when the dialog is built, and each "..." button can overwrite its field with
 * a chosen directory. Saving first checks both paths, then stores and persists them. If the main
 * window is showing, it also reloads the data from the new CSV directory, and only after all that
 * does the dialog close.
 */
package renbetix.app.wibicon.ui.config;

import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.data.DataLayer;
import renbetix.app.wibicon.data.WiBiDefinition;
import renbetix.app.wibicon.ui.WiBiConUI;
import renbetix.appfwk.AppUtil;
import renbetix.appfwk.ui.Window;
import renbetix.appfwk.ui.layout.NaturalLayout;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog zur Bearbeitung der Konfiguration: Verzeichnis der CSV-Dateien und Export-Verzeichnis.
 */
public final class ConfigDialog extends Window {

	/* - Members - */

	private WiBiConUI mParent = null;
	private WiBiDefinition mDefinition = null;
	/**
	 * Field initializers run before the constructor body, so the fields show the paths that are
	 * configured at the moment the dialog is created.
	 */
	private JTextField mIOPath = new JTextField(WiBiConConfig.getIOFilePath(), 32);
	private JTextField mExportPath = new JTextField(WiBiConConfig.getExportFilePath(), 32);

	/**
	 * Konstruktor
	 * @param pParent Hauptfenster
	 * @param pDefinition Definitionen, zum erneuten Laden der Daten
	 * @param pModal modal?
	 */
	public ConfigDialog(WiBiConUI pParent, WiBiDefinition pDefinition, boolean pModal) {
		super(pParent);
		mParent = pParent;
		mDefinition = pDefinition;
		setModal(pModal);
		setTitle("Konfiguration");
		setIcon(AppUtil.getIcon("wibicon"));
		// Three columns and three rows, a margin of 11 and a spacing of 6; each "column,row,H,V"
		// constraint below places a component at its preferred size, so labels sit in column 0,
		// fields in column 1 and chooser buttons in column 2.
		setLayout(new NaturalLayout(3, 3, 11, 6));

		add(new JLabel("CSV-Verzeichnis:"), "0,0,L,C");
		add(mIOPath, "1,0,L,C");
		add(chooser(mIOPath), "2,0,L,C");
		add(new JLabel("Export-Verzeichnis:"), "0,1,L,C");
		add(mExportPath, "1,1,L,C");
		add(chooser(mExportPath), "2,1,L,C");

		JButton vSaveButton = new JButton("Speichern", AppUtil.getIcon("ok"));
		vSaveButton.addActionListener(pEvent -> save());
		JButton vCancelButton = new JButton("Abbrechen", AppUtil.getIcon("cancel"));
		vCancelButton.addActionListener(pEvent -> close());
		JPanel vButtons = new JPanel();
		vButtons.add(vSaveButton);
		vButtons.add(vCancelButton);
		// Right-aligned within column 1, whose width is the widest of the text fields and this
		// panel, so the buttons end flush with the fields.
		add(vButtons, "1,2,R,C");

		// pack() must come before setLocationRelativeTo, which positions the dialog using its
		// current size.
		pack();
		setResizable(false);
		setLocationRelativeTo(pParent);
	}

	/**
	 * Button "..." zur Auswahl eines Verzeichnisses fuer das Textfeld.
	 */
	private JButton chooser(JTextField pField) {
		JButton vButton = new JButton("...");
		vButton.addActionListener(pEvent -> {
			JFileChooser vChooser = new JFileChooser(pField.getText());
			vChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (vChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// Only an approved choice changes the field; cancelling the chooser leaves the
				// typed text as it was.
				pField.setText(vChooser.getSelectedFile().getAbsolutePath());
			}
		});
		return vButton;
	}

	/**
	 * Prueft und speichert die Verzeichnisse; laedt die Daten neu, falls das Hauptfenster schon
	 * angezeigt wird.
	 */
	private void save() {
		// Both paths are checked before anything is stored; the first one that is not an existing
		// directory shows an error and returns, so the configuration stays untouched and the
		// dialog stays open.
		for (JTextField vField : new JTextField[] {mIOPath, mExportPath}) {
			if (!new File(vField.getText()).isDirectory()) {
				Window.error(this, "Das Verzeichnis existiert nicht:", vField.getText());
				return;
			}
		}
		try {
			WiBiConConfig.setIOFilePath(mIOPath.getText());
			WiBiConConfig.setExportFilePath(mExportPath.getText());
			WiBiConConfig.save();
			if (mParent.isShowing()) {
				// The reload reads the path just stored and replaces the main window's data
				// status.
				mParent.setDataInfo(DataLayer.loadData(WiBiConConfig.getIOFilePath(), mDefinition));
			}
			// Reached only if storing and reloading succeeded; any exception instead shows its
			// message and keeps the dialog open with the entered paths.
			close();
		} catch (Exception ex) {
			Window.error(this, "Fehler beim Speichern der Konfiguration:", ex.getMessage());
		}
	}
}
