/*
 * Checks small value types: which puts ParamStore keeps, the long identifier from IdentifierBase,
 * and the records TimestampRecordFactory makes for each RecordType.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ValuesTest {

    @Test
    public void paramStoreIgnoresEmptyKeysOrValues() {
        ParamStore store = new ParamStore();
        store.put("a", "1");
        store.put("", "2");
        store.put(null, "3");
        store.put("b", "");
        store.put("c", null);
        // An empty value is dropped rather than overwriting a, so only a=1 survives.
        store.put("a", "");
        assertEquals(Collections.singletonMap("a", "1"), store.getParams());
    }

    @Test
    public void valuesGiveTheirValues() {
        IdentifierBase id = IdentifierBase.of(42L);
        assertTrue(id instanceof IdStringHolder);
        assertEquals("42", id.toString());
        assertEquals(42L, id.asLong());

        // Reading the clock before and after the call shows the record holds its creation time in
        // milliseconds.
        long before = System.currentTimeMillis();
        Valued record = new TimestampRecordFactory().createRecord(RecordType.CRASH_TIMESTAMP);
        long time = (Long) record.getValue();
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertEquals(Long.toString(time), record.toString());
        // A type with no timestamp gets the shared Values.EMPTY.
        assertSame(Values.EMPTY, new TimestampRecordFactory().createRecord(RecordType.STACK_TRACE));
    }
}
