/*
 * Receives a transfer's progress: its total size, the bytes done so far, then its end.
 */
package com.fenvolia.taskerm.util;

/**
 * Told how far a transfer has come: its total size (null when unknown), the bytes done so far,
 * and when it is over.
 */
public interface ProgressListener {
    void setTotal(Long total);

    void setProgress(long progress);

    void finish();
}
