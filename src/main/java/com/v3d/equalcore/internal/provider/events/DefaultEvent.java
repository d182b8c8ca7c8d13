/*
 * Base for events that carry no numeric, text, date or id form: each of the four accessors throws
 * UnsupportedOperationException, so a subclass must override every one that callers are meant to
 * use.
 */
package com.v3d.equalcore.internal.provider.events;

/**
 * Default event that throw an exception on each mandatory event methods.
 * 
 */
public abstract class DefaultEvent implements EQKpiEventInterface {

    @Override
    public int getIntValue() {
        throw new UnsupportedOperationException(
                "Event doesn't support TBM");
    }

    @Override
    public String formatString() {
        throw new UnsupportedOperationException(
                "Event doesn't support TBM");
    }

    @Override
    public long getDate() {
        throw new UnsupportedOperationException(
                "Private event, don't use it from public API");
    }

    public int getEventId() {
        throw new UnsupportedOperationException(
                "Private event, don't use it from public API");
    }
}
