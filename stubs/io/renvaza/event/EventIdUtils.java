// Working replacement for the maker's EventIdUtils.
package io.renvaza.event;

public final class EventIdUtils {

    /** The inclusive id range of count events from firstId, e.g. 101-150 for (101, 50). */
    public static String range(final long firstId, final int count) {
        return firstId + "-" + (firstId + count - 1);
    }

}
