// Working replacement for the maker's ControlFlow: runs its blocks in order on the main thread.
package io.renvaza.os;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class ControlFlow {

    public static class Context {

        private final Map<String, Object> mObjects = new HashMap<>();

        public Object getObject(final String key) {
            return mObjects.get(key);
        }

        public void putObject(final String key, final Object value) {
            mObjects.put(key, value);
        }

    }

    private final List<Task> mBlocks = new ArrayList<>();

    private final Context mContext = new Context();

    private BiConsumer<Context, Throwable> mCallback;

    private int mNext;

    public ControlFlow __block(final Task task) {
        mBlocks.add(task);
        return this;
    }

    public void execute(final BiConsumer<Context, Throwable> callback) {
        mCallback = callback;
        Handler.getMain().post(() -> next(null));
    }

    Context getContext() {
        return mContext;
    }

    void next(final Throwable error) {
        if (error != null || mNext == mBlocks.size()) {
            mCallback.accept(mContext, error);
        } else {
            mBlocks.get(mNext++).start(this);
        }
    }

}
