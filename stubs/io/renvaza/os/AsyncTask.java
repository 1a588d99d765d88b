// Working replacement for the maker's AsyncTask: doInBackground on a worker, callbacks on the main Handler.
package io.renvaza.os;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService sWorkers = Executors.newCachedThreadPool();

    protected abstract Result doInBackground(Params... params) throws Throwable;

    protected abstract void onFinish(Result result);

    protected abstract void onFailure(Throwable cause);

    @SafeVarargs
    public final void execute(final Params... params) {
        sWorkers.execute(() -> {
            try {
                final Result result = doInBackground(params);
                Handler.getMain().post(() -> onFinish(result));
            } catch (final Throwable cause) {
                Handler.getMain().post(() -> onFailure(cause));
            }
        });
    }

}
