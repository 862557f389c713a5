package s1;

import d1.k_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

abstract class h_2 extends g_2 {
    /**
     * Adds elements in iteration order, keeps the existing contents of destination and returns
     * that same collection.
     */
    public static final Collection c(b_2 sequence, Collection destination) {
        n1.g_2.e(sequence, "<this>");
        n1.g_2.e(destination, "destination");
        Iterator it = sequence.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static List d(b_2 sequence) {
        n1.g_2.e(sequence, "<this>");
        return k_2.e(e(sequence));
    }

    public static final List e(b_2 sequence) {
        n1.g_2.e(sequence, "<this>");
        // Always collects into a new ArrayList.
        return (List) c(sequence, new ArrayList());
    }
}
