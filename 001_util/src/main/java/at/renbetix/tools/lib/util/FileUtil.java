/*
 * Reads text files whole or line by line, strips the extension from a file name, and finds files
 * below a directory by glob patterns. find walks the tree with Files.walkFileTree and gives each
 * file visit to a Finder, which keeps files that match the pattern but not the ignore pattern and
 * counts both outcomes. Every reading method ends in readbyLine, and read joins the lines it
 * returns.
 */
package at.renbetix.tools.lib.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public final class FileUtil {

    /**
     * One Finder holds the results of one walk; its list and counters keep growing if it is used
     * for another.
     */
    public static class Finder extends SimpleFileVisitor<Path> {

        private final PathMatcher _matcher;
        private final PathMatcher _ignorer;
        private final List<File> _files;
        private int _numMatched;
        private int _numIgnored;

        Finder(String pattern, String ignore) {
            this._matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
            // Without an ignore pattern the text becomes glob:null, which matches only a path that
            // is exactly null.
            this._ignorer = FileSystems.getDefault().getPathMatcher("glob:" + ignore);
            this._files = new ArrayList<>();
            this._numMatched = 0;
            this._numIgnored = 0;
        }

        // Compares the glob patterns against
        // the file path.
        void find(Path file) {
            // A file matching both patterns is counted as ignored and never returned.
            if (_matcher.matches(file)) {
                if (_ignorer.matches(file)) {
                    _numIgnored++;

                } else {
                    _files.add(file.toFile());
                    _numMatched++;
                }
            }
        }

        // Invoke the pattern matching
        // method on each file.
        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
            find(file);
            return FileVisitResult.CONTINUE;
        }

        public int getNumMatched() {
            return _numMatched;
        }

        public int getNumIgnored() {
            return _numIgnored;
        }

        public List<File> getMatchedFiles() {
            // Returns the live list, not a copy.
            return _files;
        }
    }

    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    public static String read(File file) throws FileNotFoundException {
        return read(file, DEFAULT_CHARSET);
    }

    public static String read(File file, Charset charset) throws FileNotFoundException {
        // Lines are joined with no separator, so line breaks are lost: a file with lines a and b
        // reads as "ab".
        return StringUtil.concat(FileUtil.readbyLine(file, charset));
    }

    public static String[] readByLine(File file) throws FileNotFoundException {
        return readbyLine(file, DEFAULT_CHARSET);
    }

    public static String[] readbyLine(File file, Charset charset) throws FileNotFoundException {
        return readbyLine(file, false, charset);
    }

    public static String[] readByLine(File file, boolean ignoreEmptyLines) throws FileNotFoundException {
        return readbyLine(file, ignoreEmptyLines, DEFAULT_CHARSET);
    }

    public static String[] readbyLine(File file, boolean ignoreEmptyLines, Charset charset) throws FileNotFoundException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            return reader.lines().filter((line) -> {
                // With the flag set, lines of only whitespace are dropped along with empty ones.
                return !ignoreEmptyLines || !line.trim().isEmpty();
                
            }).toArray(String[]::new);
        } catch (FileNotFoundException ex) {
            // Rethrown as it is so callers get the declared checked exception; any other I/O
            // failure becomes unchecked.
            throw ex;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static Finder find(File start, String pattern) throws IOException {
        return find(start, pattern, null);
    }

    public static Finder find(File start, String pattern, String ignore) throws IOException {
        Finder finder = new Finder(pattern, ignore);
        Files.walkFileTree(start.toPath(), finder);
        return finder;

    }

    public static String getNameWithoutExtension(File file) {
        // Cuts at the last dot: archive.tar.gz gives archive.tar, README stays README, and .bashrc
        // gives an empty name.
        int dot = file.getName().lastIndexOf(".");
        return dot < 0 ? file.getName() : file.getName().substring(0, dot);

    }

    private FileUtil() {
    }
}
