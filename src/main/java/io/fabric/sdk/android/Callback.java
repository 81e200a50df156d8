/*
 * Reports the outcome of asynchronous work as either a result or an exception. NO_OP is a shared
 * instance that ignores both.
 */
package io.fabric.sdk.android;

public interface Callback<T> {
    public static final Callback NO_OP = new NoOpCallback();

    void onSuccess(T t);
    void onFailure(Exception exception);

    final class NoOpCallback implements Callback<Object> {
        private NoOpCallback() {
        }

        public final void onSuccess(Object result) {
        }

        public final void onFailure(Exception exception) {
        }
    }
}
