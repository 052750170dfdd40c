package app.util;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can check the length of the stream against the number of bytes read, and
 * throw if there is no content remaining but reading has not read the number of bytes expected.
 */
public final class ContentLengthInputStream extends FilterInputStream {
    /**
     * A negative length never triggers the short-read check in countRead.
     */
    private final long expectedLength;
    private int bytesRead;

    @NonNull
    public static InputStream wrap(@NonNull InputStream other, long contentLength) {
        return new ContentLengthInputStream(other, contentLength);
    }

    private ContentLengthInputStream(@NonNull InputStream in, long contentLength) {
        super(in);
        this.expectedLength = contentLength;
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports at least the bytes still expected, even if the underlying stream has none
        // buffered. Expected 100, read 40, in.available() 10 gives 60.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // A byte counts as 1. End of stream maps to -1, so countRead checks for a short read.
        countRead(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Routes through the three-argument read so counting happens in one place.
        return read(buffer, 0 /*byteOffset*/, buffer.length /*byteCount*/);
    }

    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int value = super.read(buffer, byteOffset, byteCount);
        return countRead(value);
    }

    /**
     * Throws only at end of stream while bytes are still owed. Expected 100 with the stream ending
     * after 80 throws "expected: 100, but read: 80". Other ends of stream pass -1 through.
     */
    private int countRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if (expectedLength - bytesRead > 0) {
            throw new IOException("Failed to read all expected data"
                    + ", expected: " + expectedLength
                    + ", but read: " + bytesRead);
        }
        return read;
    }
}
