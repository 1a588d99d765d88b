// Working replacement for the maker's Handler: the one main event thread, which is not a daemon.
package io.renvaza.os;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class Handler {

    private static final Handler sMain = new Handler();

    private final ScheduledExecutorService mExecutor =
            Executors.newSingleThreadScheduledExecutor(runnable -> new Thread(runnable, "main"));

    public static Handler getMain() {
        return sMain;
    }

    public void post(final Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(final Runnable runnable, final long delayMillis) {
        mExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

}
