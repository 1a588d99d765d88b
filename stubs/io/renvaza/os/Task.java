// Working replacement for the maker's Task: one block of a ControlFlow.
package io.renvaza.os;

public abstract class Task {

    private ControlFlow mFlow;

    protected abstract void doExecute();

    void start(final ControlFlow flow) {
        mFlow = flow;
        doExecute();
    }

    public void finish() {
        Handler.getMain().post(() -> mFlow.next(null));
    }

    protected void fail(final Throwable cause) {
        Handler.getMain().post(() -> mFlow.next(cause));
    }

    protected ControlFlow.Context getContext() {
        return mFlow.getContext();
    }

}
