package com.raltelin.metro.util.update;

/**
 * Progress of the app download, reported by UpdateService.
 */
public interface OnDownloadListener {
    void onTaskStart();

    void setTitle(String title);

    void setProgress(long current, long total);

    void onError();

    void onFinish();
}
