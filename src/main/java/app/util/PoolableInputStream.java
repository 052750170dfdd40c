/*
 * Wraps an InputStream so reads and skips never throw: an IOException is caught and stored, the
 * call returns -1 or 0 bytes skipped, and callers check getException afterwards. Instances come
 * from a shared static pool through obtain and return through release, which clears the wrapped
 * stream and stored exception. available, close, mark and reset forward to the wrapped stream and
 * can still throw.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Pooled wrapper around an {@link InputStream} that records an {@link IOException} from
 * read and skip instead of throwing it.
 */
public class PoolableInputStream extends InputStream {
    /**
     * Shared across threads, so every poll and offer happens while holding its lock.
     */
    private static final Queue<PoolableInputStream> POOL = QueueUtils.createQueue(0);
    private InputStream stream;

    /**
     * Keeps the last failure; a later successful read does not clear it, only release does.
     */
    private IOException exception;

    @NonNull
    public static PoolableInputStream obtain(@NonNull InputStream toWrap) {
        PoolableInputStream result;
        synchronized (POOL) {
            result = POOL.poll();
        }

        // When the pool is empty a new instance is made; both paths then get the new stream.
        if (result == null) {
            result = new PoolableInputStream();
        }

        result.setStream(toWrap);
        return result;
    }

    /**
     * Package-private, so code outside this package obtains instances through obtain.
     */
    PoolableInputStream() {
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Nullable
    public IOException getException() {
        return exception;
    }

    @Override
    public void close() throws IOException {
        // Closing does not return the instance to the pool; release does that separately.
        stream.close();
    }

    void setStream(@NonNull InputStream toWrap) {
        stream = toWrap;
    }

    @Override
    public void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read(byte[] buffer) {
        // A failed read returns -1, the same as end of stream, so callers must check getException
        // to tell them apart.
        int result = -1;
        try {
            result = stream.read(buffer);
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }

    /**
     * After release the wrapped stream is null, so any further call that forwards to it throws
     * until obtain sets a new one.
     */
    public void release() {
        exception = null;
        stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) {
        // A failed skip reports 0 bytes skipped, with the exception stored.
        long skipped = 0;
        try {
            skipped = stream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
        }
        return skipped;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        int result = -1;
        try {
            result = stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }

    @Override
    public int read() {
        int result = -1;
        try {
            result = stream.read();
        } catch (IOException e) {
            exception = e;
        }
        return result;
    }
}
