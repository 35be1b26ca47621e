/*
 * Unit checks on network helpers. They cover RetryCounter's growing timeout, BaseHttpStack turning
 * ResponseData into an Apache HttpResponse, PooledByteArrayStream borrowing buffers from
 * BufferPool and giving them back, and RemoteServiceProxy's Binder transaction.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetworkPiecesTest {

    @Test
    public void retryCounterGrowsTimeoutAndThrowsPastRetries() throws Exception {
        RetryCounter counter = new RetryCounter();
        RetryException error = new RetryException("timeout");
        // After the first retry the delay is 5000 ms and one attempt is counted.
        counter.retry(error);
        assertEquals(5000, counter.getDelayMs());
        assertEquals(1, counter.getAttempts());
        try {
            // The second retry goes past the allowed count and rethrows the same error instance,
            // yet the delay still doubles to 10000 ms.
            counter.retry(error);
            fail();
        } catch (RetryException e) {
            assertSame(error, e);
        }
        assertEquals(10000, counter.getDelayMs());
    }

    @Test
    public void httpStackTurnsResponseDataIntoHttpResponse() throws Exception {
        final ResponseData[] next = new ResponseData[1];
        // Returns whatever next[0] holds, so the test picks the response for each call.
        BaseHttpStack stack = new BaseHttpStack() {
            @Override
            public ResponseData performRequest(Request<?> request, Map<String, String> additionalHeaders) {
                return next[0];
            }
        };
        // Two Set-Cookie headers around a Via header: both are kept in order among all three, and
        // the length 3 matches the body "abc".
        next[0] = new ResponseData(404, Arrays.asList(new ResponseHeader("Set-Cookie", "a=1"),
                new ResponseHeader("Via", "x"), new ResponseHeader("Set-Cookie", "b=2")), 3,
                new ByteArrayInputStream("abc".getBytes()));
        HttpResponse response = stack.executeRequest(null, Collections.<String, String>emptyMap());
        assertEquals(404, response.getStatusLine().getStatusCode());
        Header[] cookies = response.getHeaders("Set-Cookie");
        assertEquals("a=1", cookies[0].getValue());
        assertEquals("b=2", cookies[1].getValue());
        assertEquals(3, response.getAllHeaders().length);
        assertEquals(3, response.getEntity().getContentLength());
        assertEquals("abc", EntityUtils.toString(response.getEntity()));

        // A 204 reply with a null stream yields a response without an entity.
        next[0] = new ResponseData(204, Collections.<ResponseHeader>emptyList(), 0, null);
        assertNull(stack.executeRequest(null, Collections.<String, String>emptyMap()).getEntity());
    }

    @Test
    public void pooledStreamGrowsThroughPoolKeepingBytes() throws Exception {
        // A pool capped at 4096 bytes, seeded with one 256-byte buffer before the stream exists.
        BufferPool pool = new BufferPool(4096);
        byte[] first = new byte[256];
        pool.release(first);
        PooledByteArrayStream out = new PooledByteArrayStream(pool, 10);
        // The stream asked for 10 bytes and was given the pooled 256-byte buffer, which leaves the
        // pool empty.
        assertEquals(0, pool.currentSize);
        byte[] data = new byte[257];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        out.write(data, 0, 256);
        // The 257th byte overflows the first buffer; the stream grows to 514 bytes, twice the 257
        // needed, keeping the bytes already written.
        out.write(data[256]);
        assertArrayEquals(data, out.toByteArray());
        // Growing returned the old 256-byte buffer to the pool.
        assertSame(first, pool.acquire(1));
        out.close();
        // Closing the stream gives its 514-byte buffer back to the pool.
        assertEquals(514, pool.acquire(1).length);
    }

    @Test
    public void remoteProxyTransactsCodeOneAndRethrowsRemoteException() throws Exception {
        final int[] code = new int[1];
        // Records the transaction code and checks the interface token. It replies "ok" when the
        // request's int is 0, and otherwise writes an exception into the reply.
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                code[0] = c;
                data.enforceInterface("test.IService");
                if (data.readInt() == 0) {
                    reply.writeNoException();
                    reply.writeString("ok");
                } else {
                    reply.writeException(new IllegalStateException("refused"));
                }
                return true;
            }
        };
        RemoteServiceProxy proxy = new RemoteServiceProxy(binder, "test.IService");
        Parcel data = proxy.newRequest();
        data.writeInt(0);
        Parcel reply = proxy.sendRequest(data);
        // The proxy sends each request as transaction code 1.
        assertEquals(1, code[0]);
        assertEquals("ok", reply.readString());
        // The request parcel is empty once sent.
        assertEquals(0, data.dataSize());

        Parcel bad = proxy.newRequest();
        bad.writeInt(1);
        try {
            proxy.sendRequest(bad);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("refused", e.getMessage());
        }
        assertEquals(0, bad.dataSize());
    }
}
