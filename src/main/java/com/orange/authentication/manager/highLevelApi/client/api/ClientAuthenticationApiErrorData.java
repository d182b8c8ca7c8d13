/*
 * Represents one authentication error as a tagged value: a TypeOfError picks which of four enum
 * slots holds the code, whether a mobile-connect code, a low-level API code, a high-level code or
 * a user cancellation. The abstract base only dispatches on that type in getData, getMessage and
 * getTypeOfData, and leaves storage to four final subclasses. Each subclass constructor fills one
 * slot and sets the matching type. For the two enums defined here, the message is a mutable field
 * on the enum constant itself, so every error object holding that constant shares it. After
 * construction nothing keeps the type and the filled slot in step.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData;

import java.util.ArrayList;

public abstract class ClientAuthenticationApiErrorData {

    /**
     * Selects the slot that getData and getMessage read; the base class compares it with == and
     * sends every value other than the first three, null included, to the user-cancellation slot.
     */
    public enum TypeOfError {
        MC_ERROR,
        WT_API_ERROR,
        UI_ERROR,
        USER_CANCELLATION
    }

    /**
     * Enum constants are single JVM-wide instances, so a message set on one constant is seen by
     * every error that holds it until it is set again.
     */
    public enum UserCancellationData {
        USER_CANCEL_MC,
        USER_CANCEL_AUTHENTICATION,
        USER_CANCEL_PWD,
        USER_CANCEL_BIOMETRIC_ENROLMENT,
        USER_CANCEL_BIOMETRIC_SSO,
        USER_CANCEL_BIOMETRIC_PWD;

        public final String get_message() {
            return _message;
        }

        public final void set_message(String message) {
            this._message = message;
        }

        /**
         * Public and non-final, so it can be written directly as well as through set_message; it
         * is null until something assigns it, and getMessage then returns null.
         */
        public String _message;
    }

    /**
     * Same shared, mutable per-constant message as UserCancellationData, which getMessage reads
     * when the type is MC_ERROR.
     */
    public enum MCAuthenticationApiErrorData {
        MC_DATE_ISSUE,
        MC_TIME_OUT,
        MC_CANCEL,
        MC_BLOCK_ACCOUNT,
        MC_DUPLICATE_AUTHENT,
        MC_NEW_CODE_NOT_AVAILABLE,
        MC_CONTRACT_UNAVAILABLE,
        MC_SIM_CHANGED,
        MC_MOBILE_UNAVAILABLE,
        MC_OTHER;

        public final String get_message() {
            return _message;
        }

        public final void set_message(String message) {
            this._message = message;
        }

        /**
         * Null until assigned, like the cancellation message.
         */
        public String _message;
    }

    /**
     * Returns the toString of the constant in the slot chosen by the type; for the two enums here
     * that is the constant name, so new MCError(MC_TIME_OUT).getData() returns "MC_TIME_OUT".
     */
    public final String getData() {
        // The raw Enum type lets one variable hold a constant of any of the four enum types.
        Enum value;

        if (getTypeError() == TypeOfError.MC_ERROR) {
            value = getMcError();
        } else if (getTypeError() == TypeOfError.WT_API_ERROR) {
            value = getLowLevelError();
        } else if (getTypeError() == TypeOfError.UI_ERROR) {
            value = getHighLevelError();
        } else { // USER_CANCELLATION
            // Also reached when getTypeError() is null, because every == test above fails; a null
            // type therefore reads the user-cancellation slot.
            value = getUserCancellation();
        }
        // An empty slot gives null instead of throwing, which happens, for example, when
        // setTypeError points at a slot no setter has filled.
        return value != null ? value.toString() : null;
    }

    /**
     * Gives the type's name, for example "WT_API_ERROR" for a LowLevelError, or null once
     * setTypeError(null) has cleared it.
     */
    public final String getTypeOfData() {
        TypeOfError typeError = getTypeError();
        return typeError != null ? typeError.toString() : null;
    }

    /**
     * Uses the same type dispatch as getData but returns the message stored on the selected
     * constant. The result is null when the slot is empty or when no message has been set on that
     * constant.
     */
    public final String getMessage() {
        if (getTypeError() == TypeOfError.MC_ERROR) {
            MCAuthenticationApiErrorData mcAuthenticationApiErrorData = getMcError();
            return mcAuthenticationApiErrorData != null ? mcAuthenticationApiErrorData.get_message() : null;
        } else if (getTypeError() == TypeOfError.WT_API_ERROR) {
            LowLevelAuthenticationApiErrorData lowLevelAuthenticationApiErrorData = getLowLevelError();
            return lowLevelAuthenticationApiErrorData != null ? lowLevelAuthenticationApiErrorData.get_message() : null;
        } else if (getTypeError() == TypeOfError.UI_ERROR) {
            HighLevelAuthenticationApiErrorData highLevelAuthenticationApiErrorData = getHighLevelError();
            return highLevelAuthenticationApiErrorData != null ? highLevelAuthenticationApiErrorData.get_message() : null;
        } else { // USER_CANCELLATION
            UserCancellationData userCancellationData = getUserCancellation();
            return userCancellationData != null ? userCancellationData.get_message() : null;
        }
    }

    /**
     * Builds a new list on each call, independent of this object's state, from every constant of
     * all four enums. Cancellations come first, then mobile-connect codes, then low-level and
     * high-level codes, so the first 16 entries are the 6 cancellation and 10 mobile-connect
     * names. Duplicate strings across enums are kept.
     */
    public final ArrayList<String> getAllDataValues() {
        ArrayList<String> allData = new ArrayList<>();

        for (UserCancellationData data : UserCancellationData.values()) {
            allData.add(data.toString());
        }
        for (MCAuthenticationApiErrorData data : MCAuthenticationApiErrorData.values()) {
            allData.add(data.toString());
        }
        for (LowLevelAuthenticationApiErrorData data : LowLevelAuthenticationApiErrorData.values()) {
            allData.add(data.toString());
        }
        for (HighLevelAuthenticationApiErrorData data : HighLevelAuthenticationApiErrorData.values()) {
            allData.add(data.toString());
        }

        return allData;
    }

    /**
     * Storage is left to subclasses; the base class reaches state only through these accessors.
     */
    public abstract void setTypeError(TypeOfError value);

    public abstract TypeOfError getTypeError();

    public abstract void setUserCancellation(UserCancellationData value);

    public abstract UserCancellationData getUserCancellation();

    public abstract void setMcError(MCAuthenticationApiErrorData value);

    public abstract MCAuthenticationApiErrorData getMcError();

    public abstract void setLowLevelError(LowLevelAuthenticationApiErrorData value);

    public abstract LowLevelAuthenticationApiErrorData getLowLevelError();

    public abstract void setHighLevelError(HighLevelAuthenticationApiErrorData value);

    public abstract HighLevelAuthenticationApiErrorData getHighLevelError();

    /**
     * Error built around one mobile-connect code. The constructor sets the type to MC_ERROR so
     * that dispatch reads mcError, and the other three slots start null.
     */
    public static final class MCError extends ClientAuthenticationApiErrorData {

        public MCError(MCAuthenticationApiErrorData error) {
            super();

            mcError = error;
            typeError = TypeOfError.MC_ERROR;
        }

        /**
         * Public fields, so callers can also assign them directly and bypass the setters. All four
         * subclasses declare the same five fields.
         */
        public UserCancellationData userCancellation;
        public MCAuthenticationApiErrorData mcError;
        public LowLevelAuthenticationApiErrorData lowLevelError;
        public HighLevelAuthenticationApiErrorData highLevelError;
        /**
         * Reassigning this, here or through setTypeError, redirects getData and getMessage to
         * another slot; if that slot is null, both return null.
         */
        public TypeOfError typeError;

        @Override
        public void setUserCancellation(UserCancellationData value) {
            userCancellation = value;
        }

        @Override
        public UserCancellationData getUserCancellation() {
            return userCancellation;
        }

        @Override
        public void setMcError(MCAuthenticationApiErrorData value) {
            mcError = value;
        }

        @Override
        public MCAuthenticationApiErrorData getMcError() {
            return mcError;
        }

        @Override
        public void setLowLevelError(LowLevelAuthenticationApiErrorData value) {
            lowLevelError = value;
        }

        @Override
        public LowLevelAuthenticationApiErrorData getLowLevelError() {
            return lowLevelError;
        }

        @Override
        public void setHighLevelError(HighLevelAuthenticationApiErrorData value) {
            highLevelError = value;
        }

        @Override
        public HighLevelAuthenticationApiErrorData getHighLevelError() {
            return highLevelError;
        }

        @Override
        public void setTypeError(TypeOfError value) {
            typeError = value;
        }

        @Override
        public TypeOfError getTypeError() {
            return typeError;
        }
    }

    /**
     * Error built around one low-level API code; the constructor sets the type to WT_API_ERROR so
     * that dispatch reads lowLevelError.
     */
    public static final class LowLevelError extends ClientAuthenticationApiErrorData {

        public LowLevelError(LowLevelAuthenticationApiErrorData error) {
            super();

            lowLevelError = error;
            typeError = TypeOfError.WT_API_ERROR;
        }

        public UserCancellationData userCancellation;
        public MCAuthenticationApiErrorData mcError;
        public LowLevelAuthenticationApiErrorData lowLevelError;
        public HighLevelAuthenticationApiErrorData highLevelError;
        public TypeOfError typeError;

        @Override
        public void setUserCancellation(UserCancellationData value) {
            userCancellation = value;
        }

        @Override
        public UserCancellationData getUserCancellation() {
            return userCancellation;
        }

        @Override
        public void setMcError(MCAuthenticationApiErrorData value) {
            mcError = value;
        }

        @Override
        public MCAuthenticationApiErrorData getMcError() {
            return mcError;
        }

        @Override
        public void setLowLevelError(LowLevelAuthenticationApiErrorData value) {
            lowLevelError = value;
        }

        @Override
        public LowLevelAuthenticationApiErrorData getLowLevelError() {
            return lowLevelError;
        }

        @Override
        public void setHighLevelError(HighLevelAuthenticationApiErrorData value) {
            highLevelError = value;
        }

        @Override
        public HighLevelAuthenticationApiErrorData getHighLevelError() {
            return highLevelError;
        }

        @Override
        public void setTypeError(TypeOfError value) {
            typeError = value;
        }

        @Override
        public TypeOfError getTypeError() {
            return typeError;
        }
    }

    /**
     * Error built around one high-level code; the constructor sets the type to UI_ERROR so that
     * dispatch reads highLevelError.
     */
    public static final class HighLevelError extends ClientAuthenticationApiErrorData {

        public HighLevelError(HighLevelAuthenticationApiErrorData error) {
            super();

            highLevelError = error;
            typeError = TypeOfError.UI_ERROR;
        }

        public UserCancellationData userCancellation;
        public MCAuthenticationApiErrorData mcError;
        public LowLevelAuthenticationApiErrorData lowLevelError;
        public HighLevelAuthenticationApiErrorData highLevelError;
        public TypeOfError typeError;

        @Override
        public void setUserCancellation(UserCancellationData value) {
            userCancellation = value;
        }

        @Override
        public UserCancellationData getUserCancellation() {
            return userCancellation;
        }

        @Override
        public void setMcError(MCAuthenticationApiErrorData value) {
            mcError = value;
        }

        @Override
        public MCAuthenticationApiErrorData getMcError() {
            return mcError;
        }

        @Override
        public void setLowLevelError(LowLevelAuthenticationApiErrorData value) {
            lowLevelError = value;
        }

        @Override
        public LowLevelAuthenticationApiErrorData getLowLevelError() {
            return lowLevelError;
        }

        @Override
        public void setHighLevelError(HighLevelAuthenticationApiErrorData value) {
            highLevelError = value;
        }

        @Override
        public HighLevelAuthenticationApiErrorData getHighLevelError() {
            return highLevelError;
        }

        @Override
        public void setTypeError(TypeOfError value) {
            typeError = value;
        }

        @Override
        public TypeOfError getTypeError() {
            return typeError;
        }
    }

    /**
     * Error built around one cancellation reason; the constructor sets the type to
     * USER_CANCELLATION so that dispatch reads userCancellation.
     */
    public static final class UserCancellation extends ClientAuthenticationApiErrorData {

        public UserCancellation(UserCancellationData error) {
            super();

            userCancellation = error;
            typeError = TypeOfError.USER_CANCELLATION;
        }

        public UserCancellationData userCancellation;
        public MCAuthenticationApiErrorData mcError;
        public LowLevelAuthenticationApiErrorData lowLevelError;
        public HighLevelAuthenticationApiErrorData highLevelError;
        public TypeOfError typeError;

        @Override
        public void setUserCancellation(UserCancellationData value) {
            userCancellation = value;
        }

        @Override
        public UserCancellationData getUserCancellation() {
            return userCancellation;
        }

        @Override
        public void setMcError(MCAuthenticationApiErrorData value) {
            mcError = value;
        }

        @Override
        public MCAuthenticationApiErrorData getMcError() {
            return mcError;
        }

        @Override
        public void setLowLevelError(LowLevelAuthenticationApiErrorData value) {
            lowLevelError = value;
        }

        @Override
        public LowLevelAuthenticationApiErrorData getLowLevelError() {
            return lowLevelError;
        }

        @Override
        public void setHighLevelError(HighLevelAuthenticationApiErrorData value) {
            highLevelError = value;
        }

        @Override
        public HighLevelAuthenticationApiErrorData getHighLevelError() {
            return highLevelError;
        }

        @Override
        public void setTypeError(TypeOfError value) {
            typeError = value;
        }

        @Override
        public TypeOfError getTypeError() {
            return typeError;
        }
    }
}
