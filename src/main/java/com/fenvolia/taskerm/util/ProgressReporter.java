/*
 * Stores the latest values a transfer reports so another thread can read them through the getters
 * and show them. The fields are volatile, so a write on the transfer's thread is seen by the
 * reading thread. The total stays null until setTotal gives it, and finished only ever goes from
 * false to true.
 */
package com.fenvolia.taskerm.util;

/**
 * Keeps the latest progress of a transfer so it can be shown: total, bytes done, and whether it
 * finished.
 */
public class ProgressReporter implements ProgressListener {
    private volatile Long total;
    private volatile long progress;
    private volatile boolean finished;

    @Override
    public void setTotal(Long total) {
        this.total = total;
    }

    @Override
    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Override
    public void finish() {
        this.finished = true;
    }

    public Long getTotal() {
        return total;
    }

    public long getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }
}
