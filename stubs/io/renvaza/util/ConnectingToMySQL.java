// Working replacement for the maker's ConnectingToMySQL: a flow block that connects in the background.
package io.renvaza.util;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;

public class ConnectingToMySQL extends Task {

    private final MySQLClient mMySQL;

    public ConnectingToMySQL(final MySQLClient mysql) {
        mMySQL = mysql;
    }

    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) throws Throwable {
                mMySQL.connect();
                return null;
            }

            @Override
            protected void onFinish(final Void result) {
                finish();
            }

            @Override
            protected void onFailure(final Throwable cause) {
                fail(cause);
            }

        }.execute();
    }

}
