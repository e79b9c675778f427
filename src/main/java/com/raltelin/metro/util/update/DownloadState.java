package com.raltelin.metro.util.update;

/**
 * Where the download of a new app version stands.
 */
public enum DownloadState {
    NO_TASK,
    TASK_START,
    TASK_ERROR
}
