// Working replacement for the maker's Event: an event read from a log, with its id, type and values.
package io.renvaza.event;

import com.google.gson.JsonObject;

public class Event {

    long mEventId;

    private final String mType;

    private final JsonObject mValues;

    public Event(final String type, final JsonObject values) {
        mType = type;
        mValues = values;
    }

    public long getEventId() {
        return mEventId;
    }

    public String getType() {
        return mType;
    }

    public JsonObject getValues() {
        return mValues;
    }

    public MEvent toMEvent() {
        return new MEvent(mEventId, mType, mValues.deepCopy());
    }

}
