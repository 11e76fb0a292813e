package unnamed;

/**
 * Element type of Line's schedules list, which nothing fills or reads.
 */
public class Schedule {
}
