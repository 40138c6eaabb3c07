package linereader;

import java.nio.charset.Charset;

/** The one charset LineReader accepts. */
public final class Encodings {
    public static final Charset SUPPORTED = Charset.forName("US-ASCII");

    private Encodings() {
    }
}
