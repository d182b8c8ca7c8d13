package app.usages.json.compare;

/**
 * The reference comes first and the tested value second.
 */
public interface LongComparison {
    /**
     * Compares the value against the reference value.
     *
     * @param reference the reference value
     * @param value the value compared against {@code reference}
     * @return the result of the comparison
     */
    boolean test(long reference, long value);
}
