/*
 * Copies a Sequence's elements into collections. toCollection() drains its iterator into a given
 * destination, toMutableList() does that into a new ArrayList, and toList() passes that list to
 * CollectionsKt.optimizeReadOnlyList().
 */
package s1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

abstract class h_2 extends g_2 {
    /**
     * Adds elements in iteration order and returns the same destination object; an endless
     * sequence never returns.
     */
    public static final Collection toCollection(Sequence sequence, Collection destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static List toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // optimizeReadOnlyList() gives an empty list for 0 elements, a one-element list for 1, and
        // the list itself otherwise.
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
