package app.usages.json.compare;

/**
 * The reference comes first and the tested value second.
 */
public interface LongComparison {
    /**
     * Compares the value x against the reference value y.
     *
     * @param y the reference value
     * @param x the value compared against {@code y}
     * @return the result of the comparison
     */
    boolean test(long y, long x);
}
