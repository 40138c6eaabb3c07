package linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Buffered 'LineReader' for InputStreams,
 * This class reads lines like BufferedReader,
 * with its own buffer and customized String decoding.
 */
public class LineReader implements Closeable {
    /**
     * InputStream we read from, final and never null.
     */
    public final InputStream in;
    /**
     * Charset used for line decoding.
     */
    public final Charset charset;
    /**
     * Buffer used for reading, if closed then null.
     */
    public byte[] buf;
    /**
     * Position of the next unread byte in the buffer.
     */
    public int pos;
    /**
     * End of the valid bytes in the buffer; if == pos then buffer is empty.
     */
    public int end;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        // Throwing null raises a NullPointerException, so a null stream or charset fails here.
        if (in == null || charset == null)
            throw null;
        if (capacity <= 0)
            throw new IllegalArgumentException("capacity <= 0");
        // Only the charset equal to Encodings.SUPPORTED is accepted.
        if (!charset.equals(Encodings.SUPPORTED))
            throw new IllegalArgumentException("Unsupported encoding");
        this.in = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    /**
     * Fills the buffer with information from the underlying stream.
     *
     * @throws EOFException If stream is empty.
     */
    public final void fill() throws IOException {
        int bytesRead = in.read(buf, 0, buf.length);
        if (bytesRead == -1)
            throw new EOFException();
        // Refilling starts over at index 0, so any unread bytes left in buf are lost; call only
        // once pos has reached end.
        pos = 0;
        end = bytesRead;
    }

    @Override
    public void close() throws IOException {
        // Locks on the stream, as readLine does. A null buf marks the reader closed, so a second
        // close does not close the stream again.
        synchronized (in) {
            if (buf != null) {
                buf = null;
                in.close();
            }
        }
    }

    /**
     * Reads a new line from this reader. A line is represented by zero or more
     * characters followed by '\n' (LF) or '\r\n' (CR-LF).
     * The end-of-line characters are not included in the returned string.
     *
     * @return Read line.
     * @throws IOException If stream was closed or end of stream was reached.
     */
    public String readLine() throws IOException {
        // A line that crosses refills is read under one lock, so concurrent readers never split
        // it.
        synchronized (in) {
            if (buf == null)
                throw new IOException("LineReader is closed");
            if (pos >= end)
                fill();
            for (int i = pos; i != end; i++) {
                if (buf[i] == '\n') {
                    // A CR is dropped only when it sits before the LF in this same buffer. A CR
                    // left behind by a refill is stripped by on_eol.toString().
                    int line_end = (i != pos && buf[i - 1] == '\r' ? i - 1 : i);
                    String res = new String(buf, pos, line_end - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }
            // Reached when no LF remains in the buffer. The partial line builds up here across
            // refills; the 80 is extra room beyond the bytes already held.
            ByteArrayOutputStream on_eol = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int len = count;
                    // Inside this subclass, buf and count are the output stream's own fields. A CR
                    // left at the end of one fill, with the LF at the start of the next, is
                    // removed here.
                    if (len > 0 && buf[len - 1] == '\r')
                        len--;
                    try {
                        // The name comes from a Charset object, so the lookup should not fail; an
                        // AssertionError is thrown if it does.
                        return new String(buf, 0, len, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException ex) {
                        throw new AssertionError(ex);
                    }
                }
            };
            for (; ; ) {
                on_eol.write(buf, pos, end - pos);
                // If fill throws EOFException, end stays -1 and pos >= end. The next call then
                // refills rather than returning bytes already copied. Bytes of an unterminated
                // last line are dropped, and the EOFException propagates.
                end = -1;
                fill();
                // fill has reset pos to 0, so the scan covers the whole new buffer.
                for (int i = pos; i != end; i++) {
                    if (buf[i] == '\n') {
                        if (i != pos)
                            on_eol.write(buf, pos, i - pos);
                        pos = i + 1;
                        return on_eol.toString();
                    }
                }
            }
        }
    }
}
