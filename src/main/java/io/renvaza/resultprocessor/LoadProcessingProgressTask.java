/*
 * Loads this processor's saved progress in the background and publishes it to the flow context
 * under PROCESSING_PROGRESS, so that the init flow can hand it to ResultProcessor. The background
 * step connects the progress storage client, creates the table if it is missing, and then loads
 * the row for the processor id. Connection errors and timeouts rerun the task after 2000 ms, and
 * any other error ends the process.
 */
package io.renvaza.resultprocessor;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;
import io.renvaza.rpc.TimeoutException;

import java.net.ConnectException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoadProcessingProgressTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(LoadProcessingProgressTask.class);

    /**
     * Context key. ResultProcessorApp reads the loaded progress back under this same key once the
     * init flow completes.
     */
    static final String PROCESSING_PROGRESS = "processing_progress";

    private final ResultProcessorApp mApplication;

    LoadProcessingProgressTask(final ResultProcessorApp application) {
        mApplication = application;
    }

    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, ProcessingProgress>() {

            @Override
            protected ProcessingProgress doInBackground(final Void... params) throws Throwable {
                final ProcessingProgressStorage storage = mApplication.getProgressStorage();
                storage.getMySQL().connect();
                storage.init();
                return storage.load(mApplication.getProcessorId());
            }

            @Override
            protected void onFinish(ProcessingProgress progress) {
                // A null from load means no row is stored yet, so a fresh progress is used with
                // both ids at 0, and ResultProcessor then starts from result 1.
                if (progress == null) {
                    progress = new ProcessingProgress(mApplication.getProcessorId());
                }
                getContext().putObject(PROCESSING_PROGRESS, progress);
                // Finishing lets the enclosing flow go on, and the context always holds a non-null
                // progress by this point.
                finish();
            }

            @Override
            protected void onFailure(final Throwable cause) {
                if (cause instanceof ConnectException || cause instanceof TimeoutException) {
                    // This reruns the whole doExecute, so connect and init run again, and the task
                    // stays unfinished until an attempt succeeds.
                    mApplication.getHandler().postDelayed(LoadProcessingProgressTask.this::doExecute, 2000);
                } else {
                    log.error("Unhandled exception", cause);
                    System.exit(-1);
                }
            }

        }.execute();
    }

}
