package s1;

/**
 * Base of the sequence helpers.
 */
abstract class e_2 {
}
