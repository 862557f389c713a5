package s1;

/**
 * Joins the sequence helpers, so that h_2 holds every one of them.
 */
abstract class g_2 extends f_2 {
}
