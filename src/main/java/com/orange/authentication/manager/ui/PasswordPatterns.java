/*
 * Tests a password for an ASCII uppercase letter, an ASCII lowercase letter and a punctuation
 * symbol. It also turns a boolean into the name of the matching analytics enum constant.
 */
package com.orange.authentication.manager.ui;

import androidx.annotation.NonNull;

import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent.EventWidgetPassword;

import java.util.regex.Pattern;

public final class PasswordPatterns {
    /**
     * Each check reads one slot by index, so the order uppercase, lowercase, special must stay.
     * Because of the surrounding .* and the use of matches(), one such character anywhere passes,
     * e.g. "abC1" passes the uppercase test.
     */
    public static final Pattern[] patterns = {
            Pattern.compile(".*[A-Z].*"),
            Pattern.compile(".*[a-z].*"),
            Pattern.compile(".*[`~!@#\\$%\\^\\&\\*\\(\\)\\-\\_\\=\\+\\\\|\\[\\{\\]\\};:\\'\",<\\.>/?].*")};

    public static final PasswordChecks checks = new PasswordChecks();

    public static Pattern[] getPatterns() {
        return patterns;
    }

    public static final class PasswordChecks {
        public final boolean hasUpperCase(@NonNull final String password) {
            return getPatterns()[0].matcher(password).matches();
        }

        public final boolean hasLowerCase(@NonNull final String password) {
            return getPatterns()[1].matcher(password).matches();
        }

        public final boolean hasSpecialChar(@NonNull final String password) {
            return getPatterns()[2].matcher(password).matches();
        }

        public final String getEventName(final boolean param) {
            EventWidgetPassword widgetPasswordEvent = param ? EventWidgetPassword.yes : EventWidgetPassword.no;
            return widgetPasswordEvent.name();
        }
    }
}
