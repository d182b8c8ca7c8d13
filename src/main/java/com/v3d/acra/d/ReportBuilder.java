package com.v3d.acra.d;

/** The crash to report: its thread, its throwable and whether it was caught (silent). */
public final class ReportBuilder {
    private Thread thread;
    private Throwable throwable;
    private boolean silent;

    public ReportBuilder setThread(Thread thread) {
        this.thread = thread;
        return this;
    }

    public ReportBuilder setThrowable(Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    public ReportBuilder setSilent() {
        this.silent = true;
        return this;
    }

    public ReportBuilder build() {
        return this;
    }

    public Thread getThread() {
        return thread;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isSilent() {
        return silent;
    }
}
