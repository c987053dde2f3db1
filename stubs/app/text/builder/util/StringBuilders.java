// Stand-in for the text kit's StringBuilder factory (outside code, not served).
package app.text.builder.util;

/** Makes a StringBuilder that starts with the given text. */
public class StringBuilders {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
