// Working replacement for the maker's LogReader: reads entries of a log table in id order.
package io.renvaza.event;

import io.renvaza.util.MySQLClient;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogReader<E> {

    public interface Table {
        String getName();
    }

    public interface EntryFactory<E> {
        E createEntry(ResultSet row) throws SQLException;
    }

    private final MySQLClient mMySQL;

    private final Table mTable;

    private final EntryFactory<E> mEntryFactory;

    public LogReader(final MySQLClient mysql, final Table table, final EntryFactory<E> entryFactory) {
        mMySQL = mysql;
        mTable = table;
        mEntryFactory = entryFactory;
    }

    public MySQLClient getMySQL() {
        return mMySQL;
    }

    public List<E> read(final long firstId, final int count) throws SQLException {
        final List<E> entries = new ArrayList<>();
        mMySQL.executeQuery("SELECT * FROM `" + mTable.getName() + "` WHERE `id`>=? ORDER BY `id` LIMIT ?",
                row -> entries.add(mEntryFactory.createEntry(row)), firstId, count);
        return entries;
    }

}
