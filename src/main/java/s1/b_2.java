package s1;

import java.util.Iterator;

/**
 * A sequence: hands out an iterator over its elements.
 */
public interface b_2 {
    Iterator iterator();
}
