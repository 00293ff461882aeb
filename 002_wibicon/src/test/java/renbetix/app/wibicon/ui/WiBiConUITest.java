/*
 * Drives the Swing UI by building windows and finding their components by type or button text,
 * then clicking, selecting or reading them. The fixtures come from DataTest's helpers. Tests that
 * depend on the configuration file point user.home at a temporary directory and restore it
 * afterwards.
 */
package renbetix.app.wibicon.ui;

import static org.junit.jupiter.api.Assertions.*;

import renbetix.app.wibicon.WiBiCon;
import renbetix.app.wibicon.config.WiBiConConfig;
import renbetix.app.wibicon.data.DataInfo;
import renbetix.app.wibicon.data.DataLayer;
import renbetix.app.wibicon.data.DataTest;
import renbetix.app.wibicon.data.WiBiDefinition;
import renbetix.app.wibicon.ui.config.ConfigDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WiBiConUITest {

	@TempDir
	File mDir;

	/**
	 * Depth-first over the children in order, descending into every nested container; the
	 * container passed in is not itself checked.
	 */
	private static <T> List<T> find(Container pContainer, Class<T> pType) {
		List<T> vFound = new ArrayList<>();
		for (Component vComponent : pContainer.getComponents()) {
			if (pType.isInstance(vComponent)) {
				vFound.add(pType.cast(vComponent));
			}
			if (vComponent instanceof Container) {
				vFound.addAll(find((Container) vComponent, pType));
			}
		}
		return vFound;
	}

	private static JButton button(Container pContainer, String pText) {
		// The first button whose text equals the given text; get() throws if there is none.
		return find(pContainer, JButton.class).stream().filter(vButton -> pText.equals(vButton.getText())).findFirst().get();
	}

	/**
	 * Built directly, without Application, so no listener ends the program when this window
	 * closes.
	 */
	private WiBiConUI mainWindow(WiBiDefinition pDefinition, DataInfo pInfo) {
		WiBiConUI vUI = new WiBiConUI();
		vUI.setWiBiDefinition(pDefinition);
		vUI.setDataInfo(pInfo);
		return vUI;
	}

	@Test
	void startShowsTheMainWindowWithTheConfiguredData() throws Exception {
		String vHome = System.getProperty("user.home");
		System.setProperty("user.home", mDir.getPath());
		try {
			// The config file holds only io.path; main reads it from the redirected home before
			// the property is restored.
			Files.writeString(new File(mDir, "wibicon.properties").toPath(), "io.path=" + DataTest.ioFolder(mDir).getPath());
			WiBiCon.main(new String[0]);
		} finally {
			System.setProperty("user.home", vHome);
		}
		// main opens its window itself, so it is found among all windows as the showing WiBiConUI.
		WiBiConUI vUI = (WiBiConUI) Arrays.stream(java.awt.Window.getWindows()).filter(vWindow -> vWindow instanceof WiBiConUI && vWindow.isShowing()).findFirst().get();
		assertEquals("WiBiCon", vUI.getTitle());
		// Tree row 3 is the first Kennzahl, "1.A.1 Personal"; selecting it puts its CSV into the
		// table.
		find(vUI.getContentPane(), JTree.class).get(0).setSelectionRow(3);
		assertEquals("Lehre", find(vUI.getContentPane(), JTable.class).get(0).getValueAt(0, 0));
		// ohne den Listener der Application, der das Programm beendet
		for (WindowListener vListener : vUI.getWindowListeners()) {
			vUI.removeWindowListener(vListener);
		}
		vUI.close();
	}

	@Test
	void editingMarksTheKennzahlAndSpeichernWritesIt() throws Exception {
		WiBiDefinition vDefinition = DataTest.definition();
		// The save menu writes into the configured CSV directory, so it must point at the temp
		// directory for the file check below.
		WiBiConConfig.setIOFilePath(DataTest.ioFolder(mDir).getPath());
		WiBiConUI vUI = mainWindow(vDefinition, DataLayer.loadData(mDir.getPath(), vDefinition));
		JTree vTree = find(vUI.getContentPane(), JTree.class).get(0);
		JTable vTable = find(vUI.getContentPane(), JTable.class).get(0);

		vTree.setSelectionRow(3);
		assertEquals("1.A.1 Personal", vTree.getSelectionPath().getLastPathComponent().toString());
		assertEquals("Lehre", vTable.getValueAt(0, 0));
		vTable.setValueAt("Forschung", 0, 0);
		assertTrue(vDefinition.getVerordnungen().get(0).getKennzahlen().get(0).hasDataChanged());
		// The extra row is empty and is written as ",,".
		button(vUI.getContentPane(), "Zeile einfügen").doClick();
		assertEquals(2, vTable.getRowCount());

		// The first item of the first menu saves; the written header keeps the file's own casing,
		// not the definition's.
		vUI.getJMenuBar().getMenu(0).getItem(0).doClick();
		assertEquals(List.of("VERWENDUNG,frauen,Maenner", "Forschung,1,2", ",,"), Files.readAllLines(new File(mDir, "kennzahl_1A1.csv").toPath()));
		assertFalse(vDefinition.getVerordnungen().get(0).getKennzahlen().get(0).hasDataChanged());
		vUI.close();
	}

	@Test
	void csvStatusDialogShowsTheDataInfo() throws Exception {
		WiBiDefinition vDefinition = DataTest.definition();
		DataInfo vInfo = DataLayer.loadData(DataTest.ioFolder(mDir).getPath(), vDefinition);
		CSVStatusDialog vDialog = new CSVStatusDialog(mainWindow(vDefinition, vInfo));
		vDialog.open(vInfo);
		JTable vTable = find(vDialog.getContentPane(), JTable.class).get(0);
		assertEquals(5, vTable.getRowCount());
		assertEquals("Gültig", vTable.getColumnName(2));
		// prepareRenderer returns what the table would paint; column 0 shows the file name.
		assertEquals("kennzahl_1A1.csv", ((JLabel) vTable.prepareRenderer(vTable.getCellRenderer(0, 0), 0, 0)).getText());
		String[] vIcons = new String[5];
		for (int vRow = 0; vRow < 5; vRow++) {
			// An ImageIcon built from a URL carries that URL as its description, so stripping
			// everything up to the last "/" leaves the icon file name.
			vIcons[vRow] = ((ImageIcon) ((JLabel) vTable.prepareRenderer(vTable.getCellRenderer(vRow, 2), vRow, 2)).getIcon()).getDescription().replaceAll(".*/", "");
		}
		// Valid gives ok, invalid or missing give cancel, and the Kennzahl without data gives
		// not_supported.
		assertArrayEquals(new String[] {"ok.png", "cancel.png", "cancel.png", "cancel.png", "not_supported.png"}, vIcons);
		vDialog.close();
	}

	@Test
	void configDialogRefusesAFolderThatDoesNotExist() throws Exception {
		String vHome = System.getProperty("user.home");
		System.setProperty("user.home", mDir.getPath());
		try {
			ConfigDialog vDialog = new ConfigDialog(new WiBiConUI(), DataTest.definition(), false);
			vDialog.open();
			List<JTextField> vFields = find(vDialog.getContentPane(), JTextField.class);
			vFields.get(0).setText(new File(mDir, "fehlt").getPath());
			vFields.get(1).setText(mDir.getPath());
			// The error message is a modal dialog that would block this thread, so the click runs
			// later on the event thread while the test polls for it.
			SwingUtilities.invokeLater(button(vDialog.getContentPane(), "Speichern")::doClick);

			// die Fehlermeldung ist modal: suchen, lesen und schliessen
			JOptionPane vPane = null;
			// Polls every 50 ms for up to about five seconds; disposing the window that holds the
			// JOptionPane releases the click.
			for (int vTry = 0; vTry < 100 && vPane == null; vTry++) {
				Thread.sleep(50);
				for (java.awt.Window vWindow : java.awt.Window.getWindows()) {
					List<JOptionPane> vPanes = vWindow.isShowing() ? find(vWindow, JOptionPane.class) : List.of();
					if (!vPanes.isEmpty()) {
						vPane = vPanes.get(0);
						vWindow.dispose();
					}
				}
			}
			assertTrue(vPane.getMessage().toString().contains("Das Verzeichnis existiert nicht"));
			// Because the check failed, the dialog stays open and no configuration file was
			// written.
			assertTrue(vDialog.isShowing());
			assertFalse(new File(mDir, "wibicon.properties").exists());
			vDialog.close();
		} finally {
			System.setProperty("user.home", vHome);
		}
	}
}
