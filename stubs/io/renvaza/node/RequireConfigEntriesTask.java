// Working replacement for the maker's RequireConfigEntriesTask: gets config entries from the node server.
package io.renvaza.node;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class RequireConfigEntriesTask extends Task {

    private final NodeApplication<?, ?> mApplication;

    private final LocalNode mNode;

    private final List<String> mKeys = new ArrayList<>();

    public RequireConfigEntriesTask(final NodeApplication<?, ?> application, final LocalNode node,
                                    final Consumer<List<String>> keys) {
        mApplication = application;
        mNode = node;
        keys.accept(mKeys);
    }

    /** Hands the entries found to the node, and asks again after 2 s until all were found. */
    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, Map<String, String>>() {

            @Override
            protected Map<String, String> doInBackground(final Void... params) throws Throwable {
                final Map<String, String> entries = new HashMap<>();
                for (final String key : mKeys) {
                    final String value = mApplication.getNodeClient().request("config " + key);
                    if (value != null && !value.isEmpty()) {
                        entries.put(key, value);
                    }
                }
                return entries;
            }

            @Override
            protected void onFinish(final Map<String, String> entries) {
                mNode.onRequiredConfigEntriesLoaded(entries);
                if (entries.keySet().containsAll(mKeys)) {
                    finish();
                } else {
                    mApplication.getHandler().postDelayed(RequireConfigEntriesTask.this::doExecute, 2000);
                }
            }

            @Override
            protected void onFailure(final Throwable cause) {
                mApplication.getHandler().postDelayed(RequireConfigEntriesTask.this::doExecute, 2000);
            }

        }.execute();
    }

}
