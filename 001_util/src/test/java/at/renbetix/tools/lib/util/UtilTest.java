/*
 * Tests FileUtil, JaxbUtil, Worker and ZipUtil against real files in a JUnit temporary directory.
 * The helpers write and zip create inputs below dir, and each test checks the files, objects or
 * exceptions that come back.
 */
package at.renbetix.tools.lib.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

    @TempDir
    File dir;

    /**
     * Creates the parent directories first, so nested names such as "sub/keep.txt" work.
     */
    private File write(String name, String text) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    @Test
    void fileUtilReadsLinesAndFindsFiles() throws IOException {
        // The expected values show that read drops the line breaks ("a" + "" + " b" gives "a b"),
        // readByLine keeps empty lines unless the flag is true, and only the last extension is cut
        // from the name.
        File file = write("notes.tar.txt", "a\n\n b\n");
        assertEquals("a b", FileUtil.read(file));
        assertArrayEquals(new String[] {"a", "", " b"}, FileUtil.readByLine(file));
        assertArrayEquals(new String[] {"a", " b"}, FileUtil.readByLine(file, true));
        assertEquals("notes.tar", FileUtil.getNameWithoutExtension(file));
        assertEquals("README", FileUtil.getNameWithoutExtension(new File("README")));

        write("sub/keep.txt", "");
        write("sub/skip.txt", "");
        write("sub/other.csv", "");
        // sub/skip.txt also matches the include pattern, but the ignore pattern must keep it out
        // of the matched files and count it as ignored.
        FileUtil.Finder finder = FileUtil.find(dir, "**/*.txt", "**/skip*");
        assertEquals(2, finder.getNumMatched());
        assertEquals(1, finder.getNumIgnored());
        assertFalse(finder.getMatchedFiles().contains(new File(dir, "sub/skip.txt")));
        assertTrue(finder.getMatchedFiles().contains(new File(dir, "sub/keep.txt")));
    }

    /**
     * Minimal JAXB root type whose single name attribute is bound to a public field.
     */
    @XmlRootElement(name = "item")
    public static class Item {
        @XmlAttribute
        public String name;
    }

    @Test
    void jaxbUtilLoadsOnlySchemaValidFiles() throws Exception {
        File xsd = write("item.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='item'><xs:complexType><xs:attribute name='name' type='xs:NCName' use='required'/>"
                + "</xs:complexType></xs:element></xs:schema>");
        // The schema makes name a required NCName attribute, so this file passes validation and is
        // unmarshalled.
        File xml = write("item.xml", "<item name='lamp'/>");
        assertEquals("lamp", JaxbUtil.load(xml, xsd.toURI().toURL(), Item.class).name);

        // The same element without the attribute fails schema validation, which must surface as
        // JAXBException, while a missing file must surface as FileNotFoundException.
        File bad = write("bad.xml", "<item/>");
        assertThrows(JAXBException.class, () -> JaxbUtil.load(bad, xsd.toURI().toURL(), Item.class));
        assertThrows(FileNotFoundException.class, () -> JaxbUtil.load(new File(dir, "none.xml"), xsd.toURI().toURL(), Item.class));
    }

    /**
     * Worker is parameterised with its own subtype, so listeners receive a Job without casting.
     */
    static class Job extends Worker<Job> {
    }

    @Test
    void workerNotifiesItsListeners() {
        List<String> seen = new ArrayList<>();
        Job job = new Job();
        job.addProgressListener(new ProgressListener<Job>() {
            public void progressStarted(Job worker, String message, Object... args) {
                seen.add("start " + message);
            }

            public void progressUpdated(Job worker, String message, Object... args) {
                seen.add("update " + String.format(message, args));
            }

            public void progressFinished(Job worker, String message, Object... args) {
                seen.add("done " + message);
            }
        });
        // START without a message hands null to the listener, giving "start null"; INPROGRESS
        // passes format and args through, which the listener turns into "50%"; after
        // removeAllProgressListeners the "late" DONE reaches no one.
        job.notifyListeners(Worker.Progress.START);
        job.notifyListeners(Worker.Progress.INPROGRESS, "%d%%", 50);
        job.notifyListeners(Worker.Progress.DONE, "ok");
        job.removeAllProgressListeners();
        job.notifyListeners(Worker.Progress.DONE, "late");
        assertEquals(List.of("start null", "update 50%", "done ok"), seen);
    }

    private File zip(String... entries) throws IOException {
        // Every call overwrites the same test.zip, so each archive holds only the entries of that
        // call.
        File zip = new File(dir, "test.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                // Directory entries end with "/" and stay empty; each file entry holds its own
                // name, which the later reads compare against.
                out.write(entry.endsWith("/") ? new byte[0] : entry.getBytes());
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    void zipUtilUnpacksAndRefusesEntriesOutsideTheTarget() throws IOException {
        File target = new File(dir, "out");
        target.mkdir();
        ZipUtil.unzip(zip("d/", "d/f.txt", "top.txt"), target);
        assertEquals("d/f.txt", Files.readString(new File(target, "d/f.txt").toPath()));
        assertEquals("top.txt", Files.readString(new File(target, "top.txt").toPath()));

        // "../evil.txt" would resolve outside target, so unzip must throw an IOException naming
        // the entry and write nothing into dir.
        IOException ex = assertThrows(IOException.class, () -> ZipUtil.unzip(zip("../evil.txt"), target));
        assertTrue(ex.getMessage().contains("../evil.txt"));
        assertFalse(new File(dir, "evil.txt").exists());

        // The target does not exist yet and the archive has no directory entries, so unzip has to
        // create "new" and a/b itself.
        File missing = new File(dir, "new");
        ZipUtil.unzip(zip("a/b/c.txt"), missing);
        assertEquals("a/b/c.txt", Files.readString(new File(missing, "a/b/c.txt").toPath()));
    }
}
