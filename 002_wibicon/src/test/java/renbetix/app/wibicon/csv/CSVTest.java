/*
 * Tests the CSV class. It checks how a file is read into column names and rows, including empty
 * cells, quoted values and an empty header name. It also checks that change tracking is set by
 * real edits and cleared by write(), and that a file is written back in the charset it was read
 * with. Each test works on one file in a temporary directory.
 */
package renbetix.app.wibicon.csv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVTest {

	@TempDir
	File mDir;

	/**
	 * Always the same file name, so each call overwrites the previous content.
	 */
	private File write(String pText) throws Exception {
		File vFile = new File(mDir, "k.csv");
		Files.write(vFile.toPath(), pText.getBytes(StandardCharsets.ISO_8859_1));
		return vFile;
	}

	private String read(File pFile) throws Exception {
		// Platform line separators are turned into "\n" so the expected strings match whichever
		// separator the writer uses.
		return new String(Files.readAllBytes(pFile.toPath()), StandardCharsets.ISO_8859_1).replace(System.lineSeparator(), "\n");
	}

	@Test
	void readsHeaderEmptyCellsAndQuotes() throws Exception {
		CSV vCSV = CSV.read(write("Art,Frauen,Männer\n,1,\nb,,3\n"));
		assertArrayEquals(new String[] {"Art", "Frauen", "Männer"}, vCSV.getColumnNames());
		assertEquals(2, vCSV.getRowCount());
		assertEquals("", vCSV.getValueAt(0, 0));
		// Lookup by column name ignores case: "frauen" finds the column "Frauen".
		assertEquals("1", vCSV.getValueAt(0, "frauen"));
		assertEquals("", vCSV.getValueAt(1, 1));
		// An unknown column name gives null, while an empty cell gives "".
		assertNull(vCSV.getValueAt(0, "Gesamt"));

		vCSV = CSV.read(write("\"A\",\"B\"\n\"x\",\"y\"\n"), ',', '"');
		assertArrayEquals(new String[] {"A", "B"}, vCSV.getColumnNames());
		assertEquals("y", vCSV.getValueAt(0, 1));
		// The quoted "x,1" stays one value despite the comma, and the empty field after it reads
		// as "".
		vCSV = CSV.read(write("\"A\",\"B\"\n\"x,1\",,\"y\"\n"), ',', '"');
		assertEquals("x,1", vCSV.getValueAt(0, 0));
		assertEquals("", vCSV.getValueAt(0, 1));

		// an empty first column name
		vCSV = CSV.read(write(",B\n1,2\n"));
		assertArrayEquals(new String[] {"", "B"}, vCSV.getColumnNames());
		assertEquals("2", vCSV.getValueAt(0, "b"));
	}

	@Test
	void tracksChangesUntilWrite() throws Exception {
		File vFile = write("A,B\n1,2\n3,4\n");
		CSV vCSV = CSV.read(vFile);
		assertFalse(vCSV.hasDataChanged());
		vCSV.setValueAt(0, 1, "2");
		// Setting a cell to the value it already has does not count as a change.
		assertFalse(vCSV.hasDataChanged());
		vCSV.setValueAt(0, 1, "9");
		assertTrue(vCSV.hasDataChanged());
		vCSV.write(vFile);
		assertFalse(vCSV.hasDataChanged());
		assertEquals("A,B\n1,9\n3,4\n", read(vFile));

		vCSV.insertEmptyRow(1);
		assertTrue(vCSV.hasDataChanged());
		vCSV.write(vFile);
		// An inserted empty row over two columns is written as a single separator.
		assertEquals("A,B\n1,9\n,\n3,4\n", read(vFile));

		vCSV.deleteRow(0);
		assertTrue(vCSV.hasDataChanged());
		vCSV.write(vFile);
		assertFalse(vCSV.hasDataChanged());
		CSV vReread = CSV.read(vFile);
		assertEquals(2, vReread.getRowCount());
		assertEquals("3", vReread.getValueAt(1, 0));

		// written back in the charset it was read with
		Files.write(vFile.toPath(), "A\n€\n".getBytes(StandardCharsets.UTF_8));
		// The fourth argument names the charset; the write below must use it again so the euro
		// sign survives.
		vCSV = CSV.read(vFile, ',', '\0', "UTF-8");
		vCSV.setValueAt(0, 0, "€ 1");
		vCSV.write(vFile);
		assertEquals("A\n€ 1\n", new String(Files.readAllBytes(vFile.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
	}
}
