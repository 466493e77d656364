/*
 * Reads US-ASCII text lines from a stream through its own byte buffer, dropping the "\n" or "\r\n"
 * at the end of each line. buf holds the bytes, pos is the next unread byte and limit is where the
 * valid data ends; readLine and fillBuffer share all three. Every read and close locks on the
 * stream. close sets buf to null, and any later readLine then fails.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LineReader implements Closeable {
    public final InputStream inputStream;
    public final Charset charset;
    public byte[] buf;
    public int pos;
    public int limit;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    public LineReader(InputStream inputStream, int capacity, Charset charset) {
        if (inputStream == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only US-ASCII is accepted, because bytes are compared with '\n' and '\r' one at a time.
        if (!(charset.equals(StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.inputStream = inputStream;
        this.charset = charset;
        buf = new byte[capacity];
    }

    public boolean isEndOfStream() {
        // readLine sets limit to -1 before each refill it makes inside a long line, so -1 is left
        // behind once a refill hits end of stream.
        return limit == -1;
    }

    public String readLine() throws IOException {
        synchronized (inputStream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (pos >= limit) {
                fillBuffer();
            }

            // Scan for EOL.
            for (int i = pos; i != limit; ++i) {
                if (buf[i] == '\n') {
                    // A '\r' just before the '\n' is left out. For the bytes "ab\r\n" the result
                    // is "ab", and pos moves past the '\n'.
                    int end = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buf, pos, end - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            class LineReaderByteArrayOutputStream extends ByteArrayOutputStream {
                LineReaderByteArrayOutputStream(int size) {
                    super(size);
                }

                @Override
                public String toString() {
                    // A "\r\n" split across two buffer fills leaves the '\r' as the last byte
                    // collected, so the trailing '\r' is dropped here.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            // No '\n' in the buffered bytes: they are collected, and the buffer is refilled until
            // a '\n' turns up. If the stream ends first, fillBuffer's EOFException propagates and
            // the bytes collected so far are not returned.
            LineReaderByteArrayOutputStream out = new LineReaderByteArrayOutputStream(limit - pos + 80);
            while (true) {
                out.write(buf, pos, limit - pos);
                limit = -1;
                fillBuffer();
                for (int i = pos; i != limit; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (inputStream) {
            if (buf != null) {
                buf = null;
                inputStream.close();
            }
        }
    }

    public final void fillBuffer() throws IOException {
        // Returns fewer bytes than the buffer size when the stream has less ready. pos and limit
        // change only when the read succeeds.
        int result = inputStream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = result;
    }
}
