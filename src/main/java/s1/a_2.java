package s1;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wraps a sequence so that it can be iterated only once; a later iterator() call throws.
 */
final class a_2 implements b_2 {
    private final AtomicReference<b_2> a;

    a_2(b_2 sequence) {
        this.a = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        b_2 sequence = a.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be iterated only once.");
        }
        return sequence.iterator();
    }
}
