package s1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SequencesTest {

    @Test
    public void iteratorSequenceIsCollectedOnce() {
        b_2 sequence = f_2.a(Arrays.asList(1, 2, 3).iterator());
        assertSame(sequence, f_2.b(sequence));
        assertEquals(Arrays.asList(1, 2, 3), h_2.e(sequence));
        assertThrows(IllegalStateException.class, sequence::iterator);
        NullPointerException e = assertThrows(NullPointerException.class, () -> f_2.a(null));
        assertTrue(e.getMessage().contains("<this>"));
    }

    @Test
    public void shortSequencesBecomeReadOnlyLists() {
        assertSame(Collections.emptyList(), h_2.d(f_2.a(Collections.emptyIterator())));
        assertEquals(Collections.singletonList("x"), h_2.d(f_2.a(Collections.singleton("x").iterator())));
        assertThrows(UnsupportedOperationException.class, () -> h_2.d(f_2.a(Collections.singleton("x").iterator())).add("y"));
    }
}
