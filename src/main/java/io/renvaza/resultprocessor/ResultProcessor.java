/*
 * Runs an endless loop that reads result log entries from MySQL in id order, turns them into
 * events and hands each batch to the subclass's onResults. The constructor starts the loop. With
 * no saved progress it reads from id 1; otherwise it first rereads exactly the saved range, so a
 * batch whose progress was saved is delivered again after a restart. Each batch first saves its id
 * range and then runs onResults inside a task that ends only when the subclass calls
 * finishProcessing. The next read starts right after that batch, and failed or short reads are
 * retried on the application handler.
 */
package io.renvaza.resultprocessor;

import io.renvaza.event.Event;
import io.renvaza.event.EventIdUtils;
import io.renvaza.event.LoadingLog;
import io.renvaza.event.LogReader;
import io.renvaza.event.MEvent;
import io.renvaza.os.ControlFlow;
import io.renvaza.os.Task;
import io.renvaza.resultlogger.ResultLogEntry;
import io.renvaza.resultlogger.ResultLogEntryFactory;
import io.renvaza.resultlogger.ResultLogTable;
import io.renvaza.util.ConnectingToMySQL;
import io.renvaza.util.MySQLClient;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResultProcessor<T extends ResultProcessorApp> {

    private static final Logger log = LoggerFactory.getLogger(ResultProcessor.class);

    private final T mApplication;

    private final LogReader<ResultLogEntry> mLogReader;

    private ProcessResultTask mProcessingTask;

    public ResultProcessor(final T application, final ProcessingProgress progress) {
        mApplication = application;
        mLogReader = new LogReader<>(new MySQLClient(application.getLogDbConfig()),
                new ResultLogTable(application.getLogTableName()),
                new ResultLogEntryFactory(application.getEventFactory()));
        if (progress.getFirstResultId() < 1L) {
            loadResultLog(1L);
        } else {
            // This replays the saved range exactly: a first id of 101 and a last id of 150 give a
            // count of 50, which covers ids 101 to 150.
            loadResultLog(progress.getFirstResultId(),
                    (int)(progress.getLastResultId() - progress.getFirstResultId() + 1));
        }
    }

    protected abstract void onResults(List<Event> results);

    public final T getApplication() {
        return mApplication;
    }

    private void loadResultLog(final long firstResultId) {
        loadResultLog(firstResultId, 0);
    }

    private void loadResultLog(final long firstResultId, final int count) {
        final int loadCount = count > 0 ? count : 2000; // Loads exactly the given count, or a batch of up to 2000
        new ControlFlow().__block(new ConnectingToMySQL(mLogReader.getMySQL()))
                .__block(new LoadingLog(mLogReader, firstResultId, loadCount))
                .execute((context, error) -> {
                    if (error != null) {
                        // Failed to load results, try again
                        mApplication.getHandler().postDelayed(() -> loadResultLog(firstResultId, count), 2000);
                        return;
                    }
                    final List<ResultLogEntry> entries = (List<ResultLogEntry>) context.getObject("log-entries");
                    // A fixed count means a replay of a saved range, so a partial read is retried
                    // instead of being processed as a smaller batch.
                    if (count > 0) {
                        if (entries.size() != count) {
                            // Not fully loaded results, try again
                            mApplication.getHandler().postDelayed(() -> loadResultLog(firstResultId, count), 2000);
                            return;
                        }
                    } else {
                        // In batch mode (count 0), an empty read means no new entries exist yet,
                        // so polling uses a shorter 100 ms delay than error retries.
                        if (entries.isEmpty()) {
                            // No more results but keep trying
                            mApplication.getHandler().postDelayed(() -> loadResultLog(firstResultId, count), 100);
                            return;
                        }
                    }
                    // Process loaded results
                    final List<Event> results = new LinkedList<>();
                    for (final ResultLogEntry entry : entries) {
                        final MEvent result = entry.getResult().toMEvent();
                        // Each event takes its log entry's id, so event ids match the log ids used
                        // in the saved progress ranges.
                        result.setEventId(entry.getId());
                        results.add(result);
                    }
                    processResult(firstResultId, results);
                });
    }

    private void processResult(final long firstResultId, final List<Event> results) {
        log.info("Processing result [{}]", EventIdUtils.range(firstResultId, results.size()));
        // Progress is saved before onResults runs, so the stored range is the batch in hand; for
        // firstResultId 101 with 50 results, it stores 101 to 150.
        new ControlFlow().__block(new SaveProcessingProgressTask(mApplication,
                firstResultId, firstResultId + results.size() - 1))
                .__block(mProcessingTask = new ProcessResultTask(results))
                .execute((context, error) -> loadResultLog(firstResultId + results.size()));
    }

    protected void finishProcessing() {
        // Subclasses call this when they are done with the batch passed to onResults;
        // mProcessingTask holds the task of the batch started most recently.
        mProcessingTask.finish();
    }

    private class ProcessResultTask extends Task {

        private final List<Event> mResults;

        ProcessResultTask(final List<Event> results) {
            mResults = results;
        }

        @Override
        protected void doExecute() {
            // The task does not finish itself here, so the flow waits until the subclass calls
            // finishProcessing.
            onResults(mResults);
        }

    }

}
