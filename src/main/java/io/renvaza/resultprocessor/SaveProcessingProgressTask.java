/*
 * Saves one processing range for this processor to the progress storage in the background, as the
 * first step of each batch in ResultProcessor. The range is fixed at construction. The task
 * finishes only once the save succeeds, and each failure is logged and retried after 2000 ms, so
 * the batch's onResults does not start until its progress is stored.
 */
package io.renvaza.resultprocessor;

import io.renvaza.os.AsyncTask;
import io.renvaza.os.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SaveProcessingProgressTask extends Task {

    private static final Logger log = LoggerFactory.getLogger(SaveProcessingProgressTask.class);

    private final ResultProcessorApp mApplication;

    private final ProcessingProgress mProgress;

    SaveProcessingProgressTask(final ResultProcessorApp application, final long firstResultId,
                               final long lastResultId) {
        mApplication = application;
        mProgress = new ProcessingProgress(application.getProcessorId(), firstResultId, lastResultId);
    }

    @Override
    protected void doExecute() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) throws Throwable {
                final ProcessingProgressStorage storage = mApplication.getProgressStorage();
                // connect is called on every attempt, including each retry, before the save.
                storage.getMySQL().connect();
                storage.save(mProgress);
                return null;
            }

            @Override
            protected void onFinish(final Void result) {
                finish();
            }

            @Override
            protected void onFailure(final Throwable cause) {
                log.error("Failed to save processing progress due to exception", cause);
                mApplication.getHandler().postDelayed(SaveProcessingProgressTask.this::doExecute, 2000);
            }

        }.execute();
    }

}
