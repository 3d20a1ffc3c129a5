/*
 * Turns a byte sequence into printable text one byte at a time. Quotes, backslash and the named
 * control characters get two-character backslash escapes. Other bytes below 32 or above 126 become
 * a backslash plus three octal digits, and the rest are copied as single characters.
 */
package garteto;

public final class ByteStringEscaper {

    public static String escape(ByteData byteStringData) {

        ByteReader byteString = new ByteDataReader(byteStringData);
        // Capacity starts at the byte count, the shortest possible output; escapes only make the
        // text longer.
        final StringBuilder builder = new StringBuilder(byteString.size());
        for (int i = 0; i < byteString.size(); i++) {
            final int b = byteString.byteAt(i);
            switch (b) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\007':
                    builder.append("\\a");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case 11:
                    builder.append("\\v");
                    break;
                default:
                    // The octal form uses the low eight bits: byte 200 gives digits 3, 1, 0
                    // (200>>>6=3, (200>>>3)&7=1, 200&7=0), so it is written as \310.
                    if (b < 32 || b > 126) {
                        builder.append('\\');
                        builder.append((char) ('0' + ((b >>> 6) & 3)));
                        builder.append((char) ('0' + ((b >>> 3) & 7)));
                        builder.append((char) ('0' + (b & 7)));
                    } else {
                        builder.append((char) b);
                    }
                    break;
            }
        }
        return builder.toString();
    }
}
