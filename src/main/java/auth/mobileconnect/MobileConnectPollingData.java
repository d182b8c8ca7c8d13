/*
 * Immutable value describing how MobileConnect polling runs: a delay, a period, a path, a login
 * and a long-cookie flag. Both path and login must be non-null. Equality and hashing cover all
 * five fields, so two instances built from the same values are interchangeable as map keys.
 */
package auth.mobileconnect;

import com.orange.authentication.lowLevelApi.api.LowLeveLMobileConnectPollingData;

import kotlin.jvm.internal.Intrinsics;

public final class MobileConnectPollingData implements LowLeveLMobileConnectPollingData {
        public final int delay;
        public final int period;
        public final String path;
        public final String login;
        public final boolean longCookie;

        public MobileConnectPollingData() {
            // The default is delay 1, period 0, empty path and login, and long cookie on.
            this(1, 0, "", "", true);
        }

        public int getDelay() {
            return this.delay;
        }

        public int getPeriod() {
            return this.period;
        }

        public String getPath() {
            return this.path;
        }

        public String getLogin() {
            return this.login;
        }

        public boolean getLongCookie() {
            return this.longCookie;
        }

        /**
         * The constructor stores the numbers as given and does not check their range, so zero or
         * negative delay and period pass through unchanged.
         */
        public MobileConnectPollingData( int delay,  int period, String path, String login, boolean longCookie) {
            super();
            if (path == null) {
                Intrinsics.checkNotNullParameter(null, "path");
                throw null;
            } else if (login == null) {
                Intrinsics.checkNotNullParameter(null, "login");
                throw null;
            } else {
                this.delay = delay;
                this.period = period;
                this.path = path;
                this.login = login;
                this.longCookie = longCookie;
            }
        }

        public int hashCode() {
            // Each field is folded in with the multiplier 31. For the default instance: 1 * 31 + 0
            // = 31, then 961 and 29791 for the two empty strings, then 29791 * 31 + 1 = 923522.
            int result = this.delay * 31 + this.period;
            String text = this.path;
            result = result * 31 + (text != null ? text.hashCode() : 0);
            text = this.login;
            result = result * 31 + (text != null ? text.hashCode() : 0);
            result = result * 31 + (this.longCookie ? 1 : 0);
            return result;
        }

        public String toString() {
            return "MCPollingData(delay=" + this.delay + ", period=" + this.period + ", path=" + this.path + ", login=" + this.login + ", longCookie=" + this.longCookie + ")";
        }

        public boolean equals(Object other) {
            if(this != other) {
                if(other instanceof MobileConnectPollingData) {
                    MobileConnectPollingData that = (MobileConnectPollingData)other;
                    // All five fields must match; the strings are compared with
                    // Intrinsics.areEqual, which is null-tolerant.
                    if(this.delay == that.delay && this.period == that.period && Intrinsics.areEqual(this.path, that.path) && Intrinsics.areEqual(this.login, that.login) && this.longCookie == that.longCookie) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }
    }
