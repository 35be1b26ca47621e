package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps released byte arrays, up to sizeLimit bytes in all, and hands them out again. acquire
 * gives the smallest kept array at least as long as asked for, or a new one; an array may be
 * longer than asked for. When the pool is over its limit it drops its smallest arrays.
 */
public class BufferPool {
    /**
     * Kept arrays, shortest first.
     */
    public final List<byte[]> buffers = new ArrayList<>();
    public final int sizeLimit;
    public int currentSize;

    public BufferPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] acquire(int len) {
        for (int i = 0; i < buffers.size(); i++) {
            byte[] buf = buffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffers.remove(i);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void release(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        int i = 0;
        while (i < buffers.size() && buffers.get(i).length < buf.length) {
            i++;
        }
        buffers.add(i, buf);
        currentSize += buf.length;
        while (currentSize > sizeLimit) {
            currentSize -= buffers.remove(0).length;
        }
    }
}
