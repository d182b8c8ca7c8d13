/*
 * Emits one stored value to one subscriber on the first positive request, then completes. The
 * AtomicBoolean state it extends ensures later requests do nothing, even when they race from
 * several threads.
 */
package rx.internal.producers;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.exceptions.Exceptions;

import rx.Producer;
import rx.Subscriber;

import rx.exceptions.OnErrorThrowable;

/**
 * A {@link Producer} that can emit at most one item.
 *
 * @param <T>
 *          the value type
 */
public final class SingleProducer<T> extends AtomicBoolean implements Producer {

    public static final long serialVersionUID = -3353584923995471404L;

    public final Subscriber<? super T> child;

    public final T value;

    public SingleProducer(Subscriber<? super T> child, T value) {
        this.child = child;
        this.value = value;
    }

    @Override
    public void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("n >= 0 required");
        }
        if (n == 0) {
            return;
        }
        // Only the caller that flips the flag from false to true emits, so the value is sent at
        // most once.
        if (compareAndSet(false, true)) {
            Subscriber<? super T> c = child;
            if (c.isUnsubscribed()) {
                return;
            }
            T v = value;

            try {
                c.onNext(v);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // A non-fatal failure in onNext goes to onError with the value attached, and
                // onCompleted is then skipped.
                c.onError(OnErrorThrowable.addValueAsLastCause(e, v));
                return;
            }
            if (c.isUnsubscribed()) {
                return;
            }
            c.onCompleted();
        }
    }
}
