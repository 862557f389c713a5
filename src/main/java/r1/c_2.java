package r1;

/**
 * Declares no members.
 */
public interface c_2 {
}
