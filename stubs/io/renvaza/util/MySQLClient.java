// Working replacement for the maker's MySQLClient: one JDBC connection to MariaDB, shared by workers.
package io.renvaza.util;

import java.net.ConnectException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.Statement;

public class MySQLClient {

    @FunctionalInterface
    public interface RowHandler {
        void onRow(ResultSet row) throws SQLException;
    }

    private final MySQLConfig mConfig;

    private Connection mConnection;

    public MySQLClient(final MySQLConfig config) {
        mConfig = config;
    }

    public synchronized void connect() throws ConnectException, SQLException {
        try {
            if (mConnection == null || !mConnection.isValid(2)) {
                mConnection = DriverManager.getConnection("jdbc:mariadb://" + mConfig.mHost + ":" + mConfig.mPort
                        + "/" + mConfig.mDatabase, mConfig.mUser, mConfig.mPassword);
            }
        } catch (final SQLNonTransientConnectionException e) {
            throw (ConnectException) new ConnectException(e.getMessage()).initCause(e);
        }
    }

    public synchronized void executeUpdate(final String sql) throws SQLException {
        try (Statement statement = mConnection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    public synchronized void executeQuery(final String sql, final RowHandler handler, final Object... params)
            throws SQLException {
        try (PreparedStatement statement = mConnection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    handler.onRow(row);
                }
            }
        }
    }

}
