package unnamed;

/**
 * Element type of Line's timings list, which nothing fills or reads; train times are TrainTiming.
 */
public class Timing {
}
