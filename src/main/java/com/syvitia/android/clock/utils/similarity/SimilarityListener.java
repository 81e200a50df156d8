package com.syvitia.android.clock.utils.similarity;

/**
 * Progress of one SimilarityChecker comparison, called on the UI thread.
 */
public interface SimilarityListener {
    void onStart();

    /**
     * @param same      number of sample points that match
     * @param different number of sample points that differ
     */
    void onCompared(int same, int different);

    void onFailed(String errMsg);
}
