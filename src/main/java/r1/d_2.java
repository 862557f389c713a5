/*
 * Declares an empty interface that joins e_2 and m1.a_2 without adding members.
 */
package r1;

public interface d_2 extends e_2, m1.a_2 {
}
