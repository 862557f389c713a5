/*
 * Holds one static int constant, set once in the static initializer.
 */
package s0;

public abstract class a_2 {
    public static final int a;

    static {
        a = 2131230840;
    }
}
