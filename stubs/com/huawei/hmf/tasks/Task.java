// Stand-in for Huawei HMS's com.huawei.hmf.tasks.Task: an already finished result (here a
// failure). A listener added to it is called at once, on the caller's thread.
package com.huawei.hmf.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** A finished task that failed with the given exception (stand-in's own factory). */
    public static <T> Task<T> failure(Exception e) {
        return new Done<T>(e);
    }

    private static final class Done<T> extends Task<T> {
        private final Exception exception;

        Done(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            if (listener != null) {
                listener.onComplete(this);
            }
            return this;
        }
    }
}
