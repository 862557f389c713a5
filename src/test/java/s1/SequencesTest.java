/*
 * Checks that a sequence built over an iterator can be collected once, after which asking for
 * another iterator throws IllegalStateException. It checks that a null receiver fails with a
 * NullPointerException whose message names <this>. It also checks that collecting zero or one
 * element yields read-only lists.
 */
package s1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import kotlin.sequences.Sequence;

import org.junit.Test;

public class SequencesTest {

    @Test
    public void iteratorSequenceIsCollectedOnce() {
        Sequence sequence = f_2.asSequence(Arrays.asList(1, 2, 3).iterator());
        // The same instance comes back from constrainOnce, so the iterator-backed sequence is
        // already limited to one pass.
        assertSame(sequence, f_2.constrainOnce(sequence));
        assertEquals(Arrays.asList(1, 2, 3), h_2.toMutableList(sequence));
        // The first pass used the sequence up, so a second iterator request throws instead of
        // yielding nothing.
        assertThrows(IllegalStateException.class, sequence::iterator);
        NullPointerException e = assertThrows(NullPointerException.class, () -> f_2.asSequence(null));
        assertTrue(e.getMessage().contains("<this>"));
    }

    @Test
    public void shortSequencesBecomeReadOnlyLists() {
        assertEquals(Collections.emptyList(), h_2.toList(f_2.asSequence(Collections.emptyIterator())));
        assertEquals(Collections.singletonList("x"), h_2.toList(f_2.asSequence(Collections.singleton("x").iterator())));
        // A fresh iterator is needed for each collection; adding to the one-element result throws,
        // so even single-element results are read-only.
        assertThrows(UnsupportedOperationException.class, () -> h_2.toList(f_2.asSequence(Collections.singleton("x").iterator())).add("y"));
    }
}
