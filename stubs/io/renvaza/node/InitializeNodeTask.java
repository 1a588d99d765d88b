// Working replacement for the maker's InitializeNodeTask: joins the node to the node server.
package io.renvaza.node;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializeNodeTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(InitializeNodeTask.class);

    private final NodeApplication<?, ?> mApplication;

    private final LocalNode mNode;

    public InitializeNodeTask(final NodeApplication<?, ?> application, final LocalNode node) {
        mApplication = application;
        mNode = node;
    }

    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(final Void... params) throws Throwable {
                return mApplication.getNodeClient().request("join " + mNode.mRegion + " " + mNode.mName);
            }

            @Override
            protected void onFinish(final String answer) {
                if ("ok".equals(answer)) {
                    finish();
                } else {
                    onFailure(new IllegalStateException("Join refused: " + answer));
                }
            }

            @Override
            protected void onFailure(final Throwable cause) {
                log.warn("Cannot join the node server, trying again: {}", cause.toString());
                mApplication.getHandler().postDelayed(InitializeNodeTask.this::doExecute, 2000);
            }

        }.execute();
    }

}
