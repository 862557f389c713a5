package m1;

/**
 * Declares no members.
 */
public interface a_2 {
}
