/*
 * Base application for a result processor node. It takes a lock file named after the application,
 * builds the node, and runs an init flow that initializes the node, loads the two required config
 * entries and then loads the saved progress. The node's onRequiredConfigEntriesLoaded turns those
 * entries into the log database config and the progress storage, which the later flow step and
 * ResultProcessor read through the package getters. When the flow succeeds, the loaded progress
 * goes to createResultProcessor, which starts processing, and any init error ends the process.
 */
package io.renvaza.resultprocessor;

import io.renvaza.node.InitializeNodeTask;
import io.renvaza.node.LocalNode;
import io.renvaza.node.NodeApplication;
import io.renvaza.node.NodeClient;
import io.renvaza.node.RequireConfigEntriesTask;
import io.renvaza.os.ControlFlow;
import io.renvaza.trading.QEventFactory;
import io.renvaza.util.MySQLClient;
import io.renvaza.util.MySQLConfig;
import io.renvaza.util.SingletonLock;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResultProcessorApp extends NodeApplication<NodeApplication.Configuration, NodeClient> {

    private static final Logger log = LoggerFactory.getLogger(ResultProcessorApp.class);

    static final boolean DEBUG = true;

    private int mProcessorId;

    private MySQLConfig mLogDbConfig;

    private ProcessingProgressStorage mProgressStorage;

    /**
     * This is set only when the init flow succeeds and stays null until then.
     */
    private ResultProcessor mResultProcessor;

    public ResultProcessorApp() {
        super(Configuration.class);
    }

    protected abstract LocalNode getMainNode();

    protected abstract LocalNode createMainNode();

    protected abstract int createProcessorId();

    protected abstract String getLogDbName();

    protected abstract String getLogTableName();

    protected abstract String getProgressDbName();

    protected abstract String getProgressTableName();

    protected abstract ResultProcessor createResultProcessor(final ProcessingProgress progress);

    protected abstract QEventFactory getEventFactory();

    public final int getProcessorId() {
        return mProcessorId;
    }

    final MySQLConfig getLogDbConfig() {
        return mLogDbConfig;
    }

    final ProcessingProgressStorage getProgressStorage() {
        return mProgressStorage;
    }

    final ResultProcessor getResultProcessor() {
        return mResultProcessor;
    }

    protected void onInitFlowCreated(final ControlFlow flow, final LocalNode node) {
        // Hook for children apps to insert more requirements
    }

    /**
     * The processor id is set before the flow runs, because LoadProcessingProgressTask loads and
     * creates progress using getProcessorId.
     */
    @Override
    public void init() {
        // Creates the singleton lock
        new SingletonLock(getApplicationName() + ".lock").lock();
        // Inits parent and this
        super.init();
        // Creates processor id
        mProcessorId = createProcessorId();
        // Creates node
        final LocalNode node = createMainNode();
        // Executes an init sequence that includes the following steps:
        // 1. Initializes node
        // 2. Loads configurations
        // 3. Loads processing progress
        final ControlFlow initFlow = new ControlFlow().__block(new InitializeNodeTask(this, node))
                .__block(new RequireConfigEntriesTask(this, node, keys -> {
                    // These names are the keys later looked up in onRequiredConfigEntriesLoaded,
                    // and the progress storage used by the next step is built from the second one.
                    keys.add(getLogDbName());
                    keys.add(getProgressDbName());
                }))
                .__block(new LoadProcessingProgressTask(this));
        // Subclasses can add blocks here, and because this happens before execute, the added
        // blocks join the same flow.
        onInitFlowCreated(initFlow, node);
        initFlow.execute((context, error) -> {
            if (error != null) {
                log.error("Init failed", error);
                System.exit(-1);
            }
            // This is reached only on success, since System.exit does not return, and the progress
            // is never null because LoadProcessingProgressTask substitutes a fresh one.
            mResultProcessor = createResultProcessor((ProcessingProgress) context.getObject(
                    LoadProcessingProgressTask.PROCESSING_PROGRESS));
        });
    }

    protected NodeClient createNodeClient(final String serverHost, final int serverPort) {
        return new NodeClient(serverHost, serverPort);
    }

    public abstract class ResultProcessorNode extends LocalNode {

        public ResultProcessorNode(final String region, final String name) {
            super(region, name);
        }

        @Override
        protected void onRequiredConfigEntriesLoaded(final Map<String, String> configEntries) {
            String json;
            // The null checks keep the first parsed config, so if the entries are delivered again,
            // the existing log config and storage are not replaced.
            if ((json = configEntries.get(getLogDbName())) != null && mLogDbConfig == null) {
                final MySQLConfig config = MySQLConfig.parseJSON(json);
                log.info("Loaded log database configuration on '{}'", config.getHost());
                mLogDbConfig = config;
            }
            if ((json = configEntries.get(getProgressDbName())) != null && mProgressStorage == null) {
                final MySQLConfig config = MySQLConfig.parseJSON(json);
                log.info("Loaded progress database configuration on '{}'", config.getHost());
                mProgressStorage = new ProcessingProgressStorage(new MySQLClient(config), getProgressTableName());
            }
        }

    }

}
