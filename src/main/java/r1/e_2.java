package r1;

/**
 * Declares no members.
 */
public interface e_2 {
}
