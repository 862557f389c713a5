package s1;

import java.util.Iterator;

abstract class f_2 extends e_2 {
    /**
     * Every iterator() call hands back this one iterator, so there is only one pass.
     */
    public static b_2 a(final Iterator iterator) {
        n1.g_2.e(iterator, "<this>");
        return b(new b_2() {
            @Override
            public Iterator iterator() {
                return iterator;
            }
        });
    }

    public static final b_2 b(b_2 sequence) {
        n1.g_2.e(sequence, "<this>");
        // An a_2 is returned as is and never wrapped twice.
        if (sequence instanceof a_2) {
            return sequence;
        }
        return new a_2(sequence);
    }

}
