/*
 * Runs subclasses of ExampleProcessorApp end to end against a local MariaDB test database and a
 * NodeServer started on a free port. Each test uses its own name, which selects its log table, its
 * progress table and its config file target/<name>.json. TestApp queues each batch instead of
 * logging it. assertBatch takes the next queued batch and checks both its ids and the progress
 * range already stored for it. The tests cover a fresh start, a restart from a saved range, and a
 * second instance with the same name.
 */
package io.renvaza.resultprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.renvaza.event.Event;
import io.renvaza.example.ExampleProcessorApp;
import io.renvaza.node.NodeServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class ResultProcessorAppTest {

    private static int sPort;

    private static Connection sConnection;

    @BeforeClass
    public static void setUp() throws Exception {
        sConnection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/test", "root", "");
        // Drops every table the three tests use, so rows from an earlier run cannot change the
        // expected ids.
        sql("DROP TABLE IF EXISTS log_fresh, progress_fresh, log_resume, progress_resume, log_lock, progress_lock");
        // Binding to port 0 lets the system pick a free port. The socket is closed again so that
        // NodeServer can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            sPort = socket.getLocalPort();
        }
        // The server keeps accepting requests, so it gets a thread of its own. Returning null
        // makes the lambda a Callable, which may throw the IOException that main declares.
        Executors.newSingleThreadExecutor().submit(() -> {
            NodeServer.main(new String[] {"example/node.properties", String.valueOf(sPort)});
            return null;
        });
    }

    @Test
    public void freshStartSavesProgressThenHandsOnEachBatch() throws Exception {
        // A new log table with 3 rows gives ids 1, 2 and 3, and the first batch holds all three.
        final TestApp app = start("fresh", 3);
        assertBatch(app, 1L, 2L, 3L);
        ((ResultProcessorApp) app).getResultProcessor().finishProcessing();
        // A row added now gets id 4 and, because the earlier batch was finished, arrives alone as
        // the next batch.
        insertRows("fresh", 1);
        assertBatch(app, 4L);
    }

    @Test
    public void restartProcessesTheSavedBatchAgain() throws Exception {
        // The test creates the progress table itself and saves the range 2-3 for processor 1, as
        // if a run had stopped before finishing that batch.
        sql("CREATE TABLE progress_resume (processor_id int PRIMARY KEY, first_result_id bigint, last_result_id bigint)");
        sql("INSERT INTO progress_resume VALUES (?,?,?)", 1, 2, 3);
        final TestApp app = start("resume", 5);
        // Row 1 lies before the saved range and is not handed on again, while 2 and 3 are handed
        // on again.
        assertBatch(app, 2L, 3L);
        ((ResultProcessorApp) app).getResultProcessor().finishProcessing();
        // The batch after the saved range starts at id 4 and here holds both remaining rows, 4 and
        // 5.
        assertBatch(app, 4L, 5L);
    }

    @Test
    public void secondStartWithTheSameNameIsRefused() throws Exception {
        // The first app keeps running in this process. A second app with the same application name
        // must fail in init with IllegalStateException.
        start("lock", 0);
        assertThrows(IllegalStateException.class, () -> new TestApp("lock").init());
    }

    private static TestApp start(final String name, final int rows) throws Exception {
        // Creates the log table from the shared schema script. String.replace renames every
        // occurrence of result_log in it, so the table matches TestApp's getLogTableName.
        sql(Files.readString(Paths.get("stubs/result_log.sql")).replace("result_log", "log_" + name));
        // The rows go in before init, so the first batch can already hold them.
        insertRows(name, rows);
        // The file name matches getApplicationName, which is target/<name>. Files.writeString
        // needs the target directory to exist already.
        Files.writeString(Paths.get("target", name + ".json"), "{\"serverHost\":\"localhost\",\"serverPort\":" + sPort + "}");
        final TestApp app = new TestApp(name);
        app.init();
        return app;
    }

    private static void insertRows(final String name, final int rows) throws Exception {
        for (int i = 0; i < rows; i++) {
            // Each row's result is a JSON object holding only a type. Its id comes from the table.
            sql("INSERT INTO log_" + name + " (result) VALUES (?)", "{\"type\":\"test\"}");
        }
    }

    /**
     * Uses the one shared connection. Parameters bind in order from index 1, and statements
     * without parameters, such as DDL, pass none.
     */
    private static void sql(final String sql, final Object... params) throws Exception {
        try (PreparedStatement statement = sConnection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.execute();
        }
    }

    /** The next batch holds exactly these ids, and their range is already saved as progress. */
    private static void assertBatch(final TestApp app, final Long... ids) throws Exception {
        final List<Long> batchIds = new ArrayList<>();
        // Waits at most 30 s. If no batch arrives, poll gives null and the loop fails the test
        // with a NullPointerException.
        for (final Event event : app.mBatches.poll(30, TimeUnit.SECONDS)) {
            batchIds.add(event.getEventId());
        }
        assertEquals(Arrays.asList(ids), batchIds);
        // For the ids 2 and 3, the stored progress of processor 1 must read first 2 and last 3.
        final ProcessingProgress progress = ((ResultProcessorApp) app).getProgressStorage().load(1);
        assertEquals(ids[0].longValue(), progress.getFirstResultId());
        assertEquals(ids[ids.length - 1].longValue(), progress.getLastResultId());
    }

    /**
     * Takes every setting from ExampleProcessorApp except the names and the result handling. It
     * never calls finishProcessing, so the test decides when the next batch may come.
     */
    private static final class TestApp extends ExampleProcessorApp {

        /**
         * Filled by the app's ResultProcessor and drained by the test thread. The blocking queue
         * lets assertBatch wait for the handoff.
         */
        private final BlockingQueue<List<Event>> mBatches = new LinkedBlockingQueue<>();

        private final String mName;

        TestApp(final String name) {
            mName = name;
        }

        @Override
        public String getApplicationName() {
            // Keeps each test's config file and identity apart. Two apps built with the same name
            // clash, as the lock test expects.
            return "target/" + mName;
        }

        @Override
        protected String getLogTableName() {
            return "log_" + mName;
        }

        @Override
        protected String getProgressTableName() {
            return "progress_" + mName;
        }

        @Override
        protected ResultProcessor createResultProcessor(final ProcessingProgress progress) {
            return new ResultProcessor<TestApp>(this, progress) {

                @Override
                protected void onResults(final List<Event> results) {
                    // Only queues the batch and does not report it finished, unlike the example's
                    // processor.
                    mBatches.add(results);
                }

            };
        }

    }

}
