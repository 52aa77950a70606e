// Stand-in for Play Core's Task (com.google.android.play:core): a result that is already there when the
// stand-in hands it out; listeners hear of it as they are added.
package com.google.android.play.core.tasks;

public class Task<ResultT> {

    private final ResultT mResult;
    private final Exception mException;

    public Task(ResultT result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public ResultT getResult() {
        if (mException != null)
            throw new IllegalStateException(mException);
        return mResult;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        listener.onComplete(this);
        return this;
    }
}
