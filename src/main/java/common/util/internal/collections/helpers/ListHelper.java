package common.util.internal.collections.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** List helpers of the SDK. */
public final class ListHelper {

    private ListHelper() {
    }

    /** A mutable list of the given elements, in order. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
