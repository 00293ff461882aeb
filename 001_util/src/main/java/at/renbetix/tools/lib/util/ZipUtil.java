/*
 * Extracts every entry of a ZIP archive below a destination directory, creating directories as
 * needed and overwriting files with the same name.
 */
package at.renbetix.tools.lib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    public static void unzip(File zipFile, File destDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            // Canonical paths resolve .. and symbolic links, and Path.startsWith compares whole
            // name parts, so /dest2 is not treated as inside /dest.
            Path root = new File(destDir + File.separator).getCanonicalFile().toPath();
            for (Enumeration<? extends ZipEntry> enumEntries = zip.entries(); enumEntries.hasMoreElements();) {
                ZipEntry entry = enumEntries.nextElement();

                File target = new File(destDir + File.separator + entry.getName());
                // reject entries that would end up outside the destination directory
                if (!target.getCanonicalFile().toPath().startsWith(root)) {
                    // An entry such as ../x stops the extraction; entries written before it stay
                    // on disk.
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // if its a directory, create it
                    target.mkdirs();

                } else {
                    // Parents are created because an archive may list a file before, or without,
                    // an entry for its directory.
                    target.getParentFile().mkdirs();
                    try (InputStream input = zip.getInputStream(entry);
                            FileOutputStream output = new FileOutputStream(target)) {
                        while (input.available() > 0) {
                            output.write(input.read());
                        }
                    }

                }
            }
        }
    }

    private ZipUtil() {
    }
}
