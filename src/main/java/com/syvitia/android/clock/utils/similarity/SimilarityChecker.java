package com.syvitia.android.clock.utils.similarity;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Compares a photo with the reference photo: both are scaled to a small grayscale grid, each
 * brightness is taken relative to its picture's mean (so lighting matters less), and a cell
 * counts as the same when the two values differ by at most TOLERANCE. The work runs in the
 * background and the listener is called on the UI thread.
 */
public final class SimilarityChecker {
    private static final int GRID = 32;
    private static final int TOLERANCE = 24;
    private static final SimilarityChecker instance = new SimilarityChecker();
    private SimilarityListener listener;

    public static SimilarityChecker getInstance() {
        return instance;
    }

    public SimilarityChecker setListener(SimilarityListener listener) {
        this.listener = listener;
        return this;
    }

    public void compare(final Bitmap reference, final Bitmap photo) {
        final SimilarityListener callback = listener;
        callback.onStart();
        if (reference == null || photo == null) {
            callback.onFailed("no photo to compare");
            return;
        }
        Task.callInBackground(new Callable<int[]>() {
            @Override
            public int[] call() throws Exception {
                int[] first = grayGrid(reference);
                int[] second = grayGrid(photo);
                int same = 0;
                for (int i = 0; i < first.length; i++) {
                    if (Math.abs(first[i] - second[i]) <= TOLERANCE) {
                        same++;
                    }
                }
                return new int[]{same, first.length - same};
            }
        }).continueWith(new Continuation<int[], Object>() {
            @Override
            public Object then(Task<int[]> task) throws Exception {
                if (task.isFaulted()) {
                    callback.onFailed(String.valueOf(task.getError().getMessage()));
                } else {
                    callback.onCompared(task.getResult()[0], task.getResult()[1]);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Brightness of each grid cell minus the picture's mean brightness.
     */
    private static int[] grayGrid(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, GRID, GRID, true);
        int[] pixels = new int[GRID * GRID];
        small.getPixels(pixels, 0, GRID, 0, 0, GRID, GRID);
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
            sum += pixels[i];
        }
        int mean = (int) (sum / pixels.length);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] -= mean;
        }
        return pixels;
    }
}
