// Working replacement for the maker's QEventFactory: an Event from the stored JSON text.
package io.renvaza.trading;

import io.renvaza.event.Event;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class QEventFactory {

    /** The text is a JSON object with a "type"; its other members are the values. */
    public Event createEvent(final String text) {
        final JsonObject values = JsonParser.parseString(text).getAsJsonObject();
        return new Event(values.remove("type").getAsString(), values);
    }

}
