/*
 * Holds the range of result ids that a processor last handed off, stored as one row per processor
 * id by ProcessingProgressStorage.
 */
package io.renvaza.resultprocessor;

@SuppressWarnings("WeakerAccess")
public class ProcessingProgress {

    private final int mProcessorId;

    private final long mFirstResultId;

    private final long mLastResultId;

    /**
     * Both ids at 0 mean nothing has been processed; ResultProcessor restarts from result 1
     * whenever the first id is below 1.
     */
    ProcessingProgress(final int processorId) {
        this(processorId, 0, 0);
    }

    ProcessingProgress(final int processorId, final long firstResultId, final long lastResultId) {
        mProcessorId = processorId;
        mFirstResultId = firstResultId;
        mLastResultId = lastResultId;
    }

    final int getProcessorId() {
        return mProcessorId;
    }

    final long getFirstResultId() {
        return mFirstResultId;
    }

    final long getLastResultId() {
        return mLastResultId;
    }

}
