// Stand-in for the Fabric SDK (io.fabric.sdk.android:fabric 1.4.8), which no registry serves;
// written from the calls of the app's Fabric/Crashlytics files.
package io.fabric.sdk.android;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Runs a kit's doInBackground on the executor once the tasks it depends on have finished, and
 * reports the result to the kit's callback.
 */
class InitializationTask<Result> {
    private final Kit<Result> kit;
    private final List<InitializationTask<?>> dependencies = new ArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    void addDependency(InitializationTask<?> task) {
        dependencies.add(task);
    }

    void executeOnExecutor(ExecutorService executor, Void... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (InitializationTask<?> dependency : dependencies) {
                        dependency.finished.await();
                    }
                    kit.callback.onSuccess(kit.doInBackground());
                } catch (Exception e) {
                    kit.callback.onFailure(e);
                } finally {
                    finished.countDown();
                }
            }
        });
    }
}
