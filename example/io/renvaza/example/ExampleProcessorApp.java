/*
 * Configures a ResultProcessorApp with fixed settings: node example-processor in region local,
 * processor id 1, the databases and tables for the result log and the progress, and a
 * ResultProcessor that logs each batch and then reports it finished. main only builds the app and
 * calls init. Each override here is a hook that the base class reads.
 */
package io.renvaza.example;

import io.renvaza.event.Event;
import io.renvaza.node.LocalNode;
import io.renvaza.resultprocessor.ProcessingProgress;
import io.renvaza.resultprocessor.ResultProcessor;
import io.renvaza.resultprocessor.ResultProcessorApp;
import io.renvaza.trading.QEventFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Example processor node: logs every event of each batch. Run it from example/.
 */
public class ExampleProcessorApp extends ResultProcessorApp {

    private static final Logger log = LoggerFactory.getLogger(ExampleProcessorApp.class);

    /**
     * Set by createMainNode and returned unchanged by getMainNode, which gives null until
     * createMainNode has run.
     */
    private LocalNode mMainNode;

    public static void main(final String[] args) {
        new ExampleProcessorApp().init();
    }

    @Override
    protected LocalNode getMainNode() {
        return mMainNode;
    }

    @Override
    protected LocalNode createMainNode() {
        mMainNode = new ResultProcessorNode("local", "example-processor") { };
        return mMainNode;
    }

    @Override
    protected int createProcessorId() {
        // The tests read this app's saved progress as processor id 1, so progress rows are keyed
        // by this value.
        return 1;
    }

    @Override
    protected String getLogDbName() {
        return "log_db";
    }

    /**
     * The tests' TestApp overrides this name and the progress table name, so each test works on
     * its own pair of tables.
     */
    @Override
    protected String getLogTableName() {
        return "result_log";
    }

    @Override
    protected String getProgressDbName() {
        return "progress_db";
    }

    @Override
    protected String getProgressTableName() {
        return "processing_progress";
    }

    @Override
    protected ResultProcessor createResultProcessor(final ProcessingProgress progress) {
        return new ResultProcessor<ExampleProcessorApp>(this, progress) {

            @Override
            protected void onResults(final List<Event> results) {
                for (final Event event : results) {
                    log.info("Event {}: {} {}", event.getEventId(), event.getType(), event.getValues());
                }
                // The next batch comes only once this batch is reported finished. TestApp in the
                // tests leaves this call out and sees its next batch only after it calls
                // finishProcessing itself.
                finishProcessing();
            }

        };
    }

    @Override
    protected QEventFactory getEventFactory() {
        return new QEventFactory();
    }

}
