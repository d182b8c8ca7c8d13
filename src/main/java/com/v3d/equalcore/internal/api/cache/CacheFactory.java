/*
 * Maps a cache id to a store. One fixed id gets a follow-up counter store backed by a JSON file
 * and wrapped in a CounterPersistTask; every other id gets a PreferenceStore over its own private
 * SharedPreferences file.
 */
package com.v3d.equalcore.internal.api.cache;

import android.content.Context;

import com.v3d.equalcore.internal.eventquestionnaire.handler.CounterPersistTask;
import com.v3d.equalcore.internal.eventquestionnaire.handler.FollowUpCounterStore;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;

/**
 * Factory for caches
 */
public class CacheFactory {

    /**
     * Create a new cache according to specified string id
     */
    public PreferenceStore create(Context context, String id) {

        // The id must be non-null, because equals is called on it.
        if(id.equals("event_questionnaire_manager")) {
            JsonFileStore<FollowUpEventQuestionnaireWrapper> jsonFileStore = new JsonFileStore<>(context, "com.v3d.equalcore.persister_follow_up_event_questionnaires.json");
            FollowUpCounterStore followUpCounterStore = new FollowUpCounterStore(jsonFileStore);
            return new CounterPersistTask(followUpCounterStore);
        }

        // For example, id "settings" opens "com.v3d.eqcore.MANAGER-settings", so the same id
        // always reaches the same file.
        return new PreferenceStore(context.getSharedPreferences("com.v3d.eqcore.MANAGER-" + id, Context.MODE_PRIVATE));
    }

}
