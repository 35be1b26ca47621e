package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Based on ByteArrayOutputStream, but uses a BufferPool for recycling byte buffers.
 */
public class PooledByteArrayStream extends ByteArrayOutputStream {

    public final BufferPool bufferPool;

    public PooledByteArrayStream(BufferPool pool, int size) {

        bufferPool = pool;
        // Acquires at least 256 bytes; for example, a requested size of 10 acquires 256.
        buf = bufferPool.acquire(Math.max(size, 256));
    }

    /**
     * Increases the capacity of the stream's buffer to contain [extra] more bytes.
     */
    public final void ensureCapacity(int extra) {
        // If the buffer is already big enough, don't bother resizing.
        if (count + extra <= buf.length) {
            return;
        }

        // Otherwise, we need to get a new buffer and copy over the contents.
        // Double the requested size.
        byte[] newbuf = bufferPool.acquire((count + extra) * 2);
        System.arraycopy(buf, 0, newbuf, 0, count);

        // The old buffer goes back to the pool only after its contents are copied out.
        bufferPool.release(buf);
        buf = newbuf;
    }

    @Override
    public void close() throws IOException {
        // Return the buffer to the pool for reuse.
        bufferPool.release(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        // Catches the case where close() was not called.
        bufferPool.release(buf);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // Growing through the pool first means the superclass finds enough room and never
        // reallocates buf itself.
        ensureCapacity(len);
        super.write(b, off, len);
    }

    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
