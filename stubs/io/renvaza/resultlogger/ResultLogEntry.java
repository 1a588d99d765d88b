// Working replacement for the maker's ResultLogEntry: one row of the result log.
package io.renvaza.resultlogger;

import io.renvaza.event.Event;

public class ResultLogEntry {

    private final long mId;

    private final Event mResult;

    ResultLogEntry(final long id, final Event result) {
        mId = id;
        mResult = result;
    }

    public long getId() {
        return mId;
    }

    public Event getResult() {
        return mResult;
    }

}
