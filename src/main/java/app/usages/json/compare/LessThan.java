/*
 * Passes only when value is strictly below reference; equal values fail.
 */
package app.usages.json.compare;

public class LessThan implements LongComparison {

    @Override
    public boolean test(long reference, long value) {
        return value < reference;
    }
}
