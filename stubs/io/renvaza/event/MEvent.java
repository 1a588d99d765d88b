// Working replacement for the maker's MEvent: the mutable copy of an Event.
package io.renvaza.event;

import com.google.gson.JsonObject;

public class MEvent extends Event {

    MEvent(final long eventId, final String type, final JsonObject values) {
        super(type, values);
        mEventId = eventId;
    }

    public void setEventId(final long eventId) {
        mEventId = eventId;
    }

}
