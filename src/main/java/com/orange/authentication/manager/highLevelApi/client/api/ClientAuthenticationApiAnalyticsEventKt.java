/*
 * Maps an EventName to an analytics type and to the Bundle that describes it. getType chooses the
 * type by comparing the event's name(). getParams turns that type into one key/value entry. params
 * passes that entry, together with a Context, to AnalyticsEvent.helper.fillParameters to get the
 * final Bundle.
 */
package com.orange.authentication.manager.highLevelApi.client.api;

import android.content.Context;
import android.os.Bundle;

import com.orange.authentication.manager.ui.AnalyticsEvent;

import kotlin.jvm.internal.Intrinsics;

public final class ClientAuthenticationApiAnalyticsEventKt {

    /**
     * A null event fails in Intrinsics.checkNotNullParameter, which throws for a null argument, so
     * no type is returned.
     */
    public static final String getType(ClientAuthenticationApiAnalyticsEvent.EventName $this$type) {
        if ($this$type == null) {
            Intrinsics.checkNotNullParameter(null, "$this$type");
            throw null;
        } else {
            // select_content is the default. For example, was_a1 gives "select_content",
            // was_leave_a5 gives "leave_application" and was_a0 gives "view_item".
            String contentType = ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name();
            String eventName = $this$type.name();
            // The match uses name() rather than evenName(), so the two leave constants are still
            // told apart from was_a0 and was_a5.
            if (Intrinsics.areEqual(eventName, ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a0.name()) || Intrinsics.areEqual(eventName, ClientAuthenticationApiAnalyticsEvent.EventName.was_leave_a5.name())) {
                contentType = ClientAuthenticationApiAnalyticsEvent.EventType.leave_application.name();
            } else if (Intrinsics.areEqual(eventName, ClientAuthenticationApiAnalyticsEvent.EventName.was_a5.name()) || Intrinsics.areEqual(eventName, ClientAuthenticationApiAnalyticsEvent.EventName.was_a0.name())) {
                contentType = ClientAuthenticationApiAnalyticsEvent.EventType.view_item.name();
            }

            return contentType;
        }
    }

    /**
     * Both the event and the context must be non-null. Otherwise checkNotNullParameter throws
     * before any Bundle is built.
     */
    public static final Bundle params(ClientAuthenticationApiAnalyticsEvent.EventName $this$params, Context context) {
        if ($this$params == null) {
            Intrinsics.checkNotNullParameter(null, "$this$params");
            throw null;
        } else if (context == null) {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else {
            return AnalyticsEvent.helper.fillParameters(getParams($this$params), context);
        }
    }

    /**
     * This method has no null check of its own. A null event is still rejected, by getType.
     */
    public static final Bundle getParams(ClientAuthenticationApiAnalyticsEvent.EventName $this$params) {
        Bundle bundle = new Bundle();
        String type = getType($this$params);
        String key;
        String value;
        // A leave event stores its evenName() under screen_name, so was_leave_a0 gives
        // screen_name="was_a0".
        if (Intrinsics.areEqual(type, ClientAuthenticationApiAnalyticsEvent.EventType.leave_application.name())) {
            key = ClientAuthenticationApiAnalyticsEvent.EventKey.screen_name.name();
            value = $this$params.evenName();
        } else if (!Intrinsics.areEqual(type, ClientAuthenticationApiAnalyticsEvent.EventType.view_item.name()) && !Intrinsics.areEqual(type, ClientAuthenticationApiAnalyticsEvent.EventType.select_content.name()) && !Intrinsics.areEqual(type, ClientAuthenticationApiAnalyticsEvent.EventType.or_error.name())) {
            return bundle;
        } else {
            // Viewed and selected events store their own name() under item_id, so was_a0 gives
            // item_id="was_a0".
            key = ClientAuthenticationApiAnalyticsEvent.EventKey.item_id.name();
            value = $this$params.name();
        }

        bundle.putString(key, value);
        return bundle;
    }

}
