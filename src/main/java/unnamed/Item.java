package unnamed;

/**
 * One item a Reporter counts.
 */
final class Item {
}
