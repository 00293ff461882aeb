/*
 * Small string helpers for padding, joining and quoting text.
 */
package at.renbetix.tools.lib.util;

import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {

    private StringUtil() {
    }

    public static String indent(int indent, String str, Object... args) {
        // Zero or a negative indent returns the formatted text with no padding.
        if (indent <= 0) {
            return String.format(str, args);
        }

        return String.format("%1$-" + indent + "", "", String.format(str, args));

    }

    public static String concat(String... str) {
        // Appends each element with no separator; a null element is appended as the text null.
        return Stream.of(str).collect(StringBuilder::new, StringBuilder::append, StringBuilder::append).toString();
    }

    public static String quote(Object str) {
        // Inner quotes are not escaped.
        return concat("\"", str.toString(), "\"");

    }
    
    public static String ifNotNull(String strToCheck, String... strToReturn) {
      // A null check value gives empty text; otherwise the rest are joined with no separator, so
      // ("x", "a", "b") gives "ab".
      return strToCheck == null ? "" : StringUtils.join(strToReturn);  
    }
    
}
