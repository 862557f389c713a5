/*
 * Declares an empty interface that only extends c_2 and adds no members.
 */
package r1;

public interface b_2 extends c_2 {
}
