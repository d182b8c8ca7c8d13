/*
 * Serves voice statistics by querying a VoiceCubeDao created in the constructor rather than a
 * remote binder. Each query wraps one DAO call in a Callable that callWithRetry runs under the
 * VOICE_MANAGER label and an operation name, with no fallback value passed. getTopContacts is a
 * shortcut that fixes the filtering to All and the limit to 3 before delegating to
 * getFilteredTopContacts.
 */
package com.v3d.equalcore.inpc.client.endpoint;

import android.content.Context;

import com.v3d.equalcore.external.manager.result.data.cube.EQTopContacts;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsFiltering;
import com.v3d.equalcore.external.manager.result.data.cube.EQTopContactsGrouping;
import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceCallIssues;
import com.v3d.equalcore.external.manager.result.data.cube.EQVoiceGeneralInformation;
import com.v3d.equalcore.internal.cube.voice.VoiceCubeDao;
import com.v3d.equalcore.connection.manager.NoOpTracker;
import com.v3d.equalcore.connection.manager.Tracker;
import com.v3d.equalcore.service.binding.RetryingCaller;

import java.util.concurrent.Callable;

public class VoiceAIDL extends RetryingCaller {
    public final VoiceCubeDao voiceManager;

    public VoiceAIDL(Context context, NoOpTracker noOpTracker, Tracker tracker) {
        super(context, noOpTracker, tracker);
        // The DAO is created once, with the name Voice, and reused by every query.
        this.voiceManager = new VoiceCubeDao(context, "Voice");
    }

    public EQVoiceGeneralInformation getGeneralInformation(final long start, final Integer subscriptionId) {
        return callWithRetry("VOICE_MANAGER", "GENERAL_INFORMATION", new Callable<EQVoiceGeneralInformation>() {
            @Override
            public EQVoiceGeneralInformation call() {
                return VoiceAIDL.this.voiceManager.getGeneralInformation(start, subscriptionId);
            }
        });
    }

    public EQTopContacts getTopContacts(EQTopContactsGrouping group, long start, Integer subscriptionId) {
        // For example, getTopContacts(g, s, id) calls getFilteredTopContacts(g, All, s, 3, id).
        return getFilteredTopContacts(group, EQTopContactsFiltering.All, start, 3, subscriptionId);
    }

    public EQTopContacts getFilteredTopContacts(final EQTopContactsGrouping grouping, final EQTopContactsFiltering filtering, final long start, final int limit, final Integer subscriptionId) {
        return callWithRetry("VOICE_MANAGER", "TOP_CONTACT", new Callable<EQTopContacts>() {
            @Override
            public EQTopContacts call() {
                // The DAO takes subscriptionId before start and limit, a different order from this
                // method's parameters.
                return VoiceAIDL.this.voiceManager.getTopContacts(grouping, filtering, subscriptionId, start, limit);
            }
        });
    }

    public EQVoiceCallIssues getCallIssues(final long start, final Integer subscriptionId) {
        return callWithRetry("VOICE_MANAGER", "CALL_ISSUES", new Callable<EQVoiceCallIssues>() {
            @Override
            public EQVoiceCallIssues call() {
                // start and subscriptionId are passed through unchanged, as in
                // getGeneralInformation.
                return VoiceAIDL.this.voiceManager.getCallIssues(start, subscriptionId);
            }
        });
    }
}
