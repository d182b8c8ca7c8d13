/*
 * Holds one CPU sample from the gateway as seven counters, set once in the constructor and printed
 * by toString.
 */
package app.gateway.model;

import com.v3d.android.library.gateway.model.abstracts.APIData;

public class BboxCpu implements APIData {
    public final Long mTotal;
    public final Long mUser;
    public final Long mNice;
    public final Long mSystem;
    public final Long mIO;
    public final Long mIdle;
    public final Long mIRQ;

    /**
     * Each argument is stored as given, so any counter may be null. All seven share the type Long,
     * so the compiler cannot catch a swapped pair. The order total, user, nice, system, io, idle,
     * irq must be kept by hand.
     */
    public BboxCpu(
            Long total,
            Long user,
            Long nice,
            Long system,
            Long io,
            Long idle,
            Long irq) {
        mTotal = total;
        mUser = user;
        mNice = nice;
        mSystem = system;
        mIO = io;
        mIdle = idle;
        mIRQ = irq;
    }

    @Override
    public String toString() {
        return "BboxCpu{" +
                "mTotal=" + mTotal +
                ", mUser=" + mUser +
                ", mNice=" + mNice +
                ", mSystem=" + mSystem +
                ", mIO=" + mIO +
                ", mIdle=" + mIdle +
                ", mIRQ=" + mIRQ +
                '}';
    }
}
