/*
 * Immutable value holding an error code and message for the MobileConnect interface; equality and
 * hashing use both fields.
 */
package auth.mobileconnect;

import com.orange.authentication.lowLevelApi.api.LowLevelMobileConnectErrorData;

import kotlin.jvm.internal.Intrinsics;

public final class MobileConnectErrorData implements LowLevelMobileConnectErrorData {
        public final int code;
        public final String message;

        public MobileConnectErrorData() {
            // The default is code 0 with an empty message.
            this(0, "");
        }

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public MobileConnectErrorData(int code, String message) {
            super();
            // The message may not be null; checkNotNullParameter throws for it.
            if (message == null) {
                Intrinsics.checkNotNullParameter(null, "message");
                throw null;
            } else {
                this.code = code;
                this.message = message;
            }
        }

        public int hashCode() {
            int result = this.code;
            String text = this.message;
            // For example, code 3 with an empty message gives 3 * 31 + 0 = 93, since the empty
            // string hashes to 0.
            result = result * 31 + (text != null ? text.hashCode() : 0);
            return result;
        }

        public String toString() {
            return "MCErrorData(code=" + this.code + ", message=" + this.message + ")";
        }

        public boolean equals(Object other) {
            if(this != other) {
                if(other instanceof MobileConnectErrorData) {
                    MobileConnectErrorData that = (MobileConnectErrorData)other;
                    // Messages are compared with Intrinsics.areEqual, which treats two nulls as
                    // equal.
                    if(this.code == that.code && Intrinsics.areEqual(this.message, that.message)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
