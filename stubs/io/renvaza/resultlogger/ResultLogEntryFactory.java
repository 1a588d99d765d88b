// Working replacement for the maker's ResultLogEntryFactory: a ResultLogEntry from columns id and result.
package io.renvaza.resultlogger;

import io.renvaza.event.LogReader;
import io.renvaza.trading.QEventFactory;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ResultLogEntryFactory implements LogReader.EntryFactory<ResultLogEntry> {

    private final QEventFactory mEventFactory;

    public ResultLogEntryFactory(final QEventFactory eventFactory) {
        mEventFactory = eventFactory;
    }

    @Override
    public ResultLogEntry createEntry(final ResultSet row) throws SQLException {
        return new ResultLogEntry(row.getLong("id"), mEventFactory.createEvent(row.getString("result")));
    }

}
