/*
 * Passes only when value is strictly above reference; equal values fail.
 */
package app.usages.json.compare;

public class GreaterThan implements LongComparison {

    @Override
    public boolean test(long reference, long value) {
        return value > reference;
    }
}
