// Working replacement for the maker's LoadingLog: a flow block that reads log entries into "log-entries".
package io.renvaza.event;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;

import java.util.List;

public class LoadingLog extends Task {

    private final LogReader<?> mReader;

    private final long mFirstId;

    private final int mCount;

    public LoadingLog(final LogReader<?> reader, final long firstId, final int count) {
        mReader = reader;
        mFirstId = firstId;
        mCount = count;
    }

    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, List<?>>() {

            @Override
            protected List<?> doInBackground(final Void... params) throws Throwable {
                return mReader.read(mFirstId, mCount);
            }

            @Override
            protected void onFinish(final List<?> entries) {
                getContext().putObject("log-entries", entries);
                finish();
            }

            @Override
            protected void onFailure(final Throwable cause) {
                fail(cause);
            }

        }.execute();
    }

}
