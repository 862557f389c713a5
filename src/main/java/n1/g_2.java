package n1;

/**
 * Parameter checks.
 */
public abstract class g_2 {

    /**
     * Throws a NullPointerException that names the parameter when its value is null.
     */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter " + paramName + " must not be null");
        }
    }
}
