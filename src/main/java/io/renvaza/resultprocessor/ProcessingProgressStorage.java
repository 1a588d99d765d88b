/*
 * Persists ProcessingProgress in a MySQL table named at construction, with the primary key
 * allowing one row per processor id. Callers connect the client returned by getMySQL, call init to
 * create the table if it is missing, and then load or save. LoadProcessingProgressTask does
 * connect, init and load at startup, and SaveProcessingProgressTask connects and saves before each
 * batch.
 */
package io.renvaza.resultprocessor;

import io.renvaza.util.MySQLClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class ProcessingProgressStorage {

    private final MySQLClient mMySQL;

    private final String mTableName;

    ProcessingProgressStorage(final MySQLClient mysql, final String tableName) {
        mMySQL = mysql;
        mTableName = tableName;
    }

    final MySQLClient getMySQL() {
        return mMySQL;
    }

    final void init() throws SQLException {
        createTable();
    }

    private void createTable() throws SQLException {
        final StringBuilder statementBuilder = new StringBuilder();
        // IF NOT EXISTS lets init run at every startup without failing when the table already
        // exists.
        statementBuilder.append("CREATE TABLE IF NOT EXISTS `").append(mTableName).append("` (");
        statementBuilder.append("`processor_id` int(11) NOT NULL,");
        statementBuilder.append("`first_result_id` bigint(20) NOT NULL,");
        statementBuilder.append("`last_result_id` bigint(20) NOT NULL,");
        statementBuilder.append("PRIMARY KEY (`processor_id`)");
        statementBuilder.append(") ").append("ENGINE=InnoDB DEFAULT CHARSET=utf8");
        mMySQL.executeUpdate(statementBuilder.toString());
    }

    final ProcessingProgress load(final int processorId) throws SQLException {
        final String sql = String.format("SELECT * FROM `%s` WHERE `processor_id`=%d", mTableName, processorId);
        final List<ProcessingProgress> entries = new ArrayList<>();
        mMySQL.executeQuery(sql, rs -> {
            entries.add(new ProcessingProgress(rs.getInt("processor_id"),
                    rs.getLong("first_result_id"), rs.getLong("last_result_id")));
        });
        // The primary key allows at most one matching row, so null means this processor has never
        // saved any progress.
        return entries.isEmpty() ? null : entries.get(0);
    }

    final void save(final ProcessingProgress progress) throws SQLException {
        // This is an upsert: the first save inserts the processor's row, and later saves overwrite
        // both ids in that same row, so only the newest range is kept.
        final String sql = String.format("INSERT INTO %s (`processor_id`,`first_result_id`,`last_result_id`) " +
                        "VALUES (%d,%d,%d) ON DUPLICATE KEY UPDATE `first_result_id`=%d,`last_result_id`=%d",
                mTableName, progress.getProcessorId(), progress.getFirstResultId(), progress.getLastResultId(),
                progress.getFirstResultId(), progress.getLastResultId());
        mMySQL.executeUpdate(sql);
    }

}
