/*
 * Turns an Iterator into a Sequence and limits sequences to one pass: asSequence() wraps the
 * iterator, then hands the result to constrainOnce().
 */
package s1;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

abstract class f_2 extends e_2 {
    public static Sequence asSequence(final Iterator iterator) {
        Intrinsics.checkNotNullParameter(iterator, "<this>");
        // Every iterator() call would return the same, already consumed iterator, so the wrapper
        // makes a second iteration throw IllegalStateException instead.
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return iterator;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A ConstrainedOnceSequence is returned as is and never wrapped twice.
        if (sequence instanceof ConstrainedOnceSequence) {
            return sequence;
        }
        return new ConstrainedOnceSequence(sequence);
    }

}
