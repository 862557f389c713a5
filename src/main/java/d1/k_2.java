package d1;

import java.util.Collections;
import java.util.List;

/**
 * List helpers.
 */
public abstract class k_2 {

    /**
     * Read-only form of a list: the shared empty list, a singleton, or a longer list as it is.
     */
    public static List e(List list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
