package com.v3d.equalcore.internal.eventquestionnaire.handler;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.rule.ScenarioListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.CellSet;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaire;
import com.v3d.equalcore.internal.services.event.questionnaire.followup.FollowUpEventQuestionnaireWrapper;
import com.v3d.equalcore.internal.services.netstat.JsonFileStore;

import java.io.IOException;

/**
 * Loads and persists survey follow ups in JSON format
 */
public class FollowUpCounterStore {
    
    /**
     * Static, so every instance shares one lock around the shared static cache.
     */
    public static final Object LOCK = new Object();
    
    /** Data persister */
    public final JsonFileStore<FollowUpEventQuestionnaireWrapper> persister;
    
    /**
     * Shared by all instances: the first successful loadWrapper fills it from its own persister,
     * and later instances reuse it.
     */
    public static FollowUpEventQuestionnaireWrapper cachedWrapper;

    /**
     * FollowUpCounterStore constructor
     * @param persister
     */
    public FollowUpCounterStore(JsonFileStore<FollowUpEventQuestionnaireWrapper> persister) {
        super();
        this.persister = persister;
    }
    
    

	/**
     * Saves follow ups wrapper
     * @param wrapper
     */
    public void save(FollowUpEventQuestionnaireWrapper wrapper) {
        // Null wrappers are ignored and write failures are only logged; the cache is not replaced
        // here.
        synchronized (LOCK) {
            if (wrapper != null) {
                try {
                    persister.save(wrapper);
                }catch (IOException e) {
                    EQLog.e("V3D-EQ-EVENT-QUEST", "Failed to persist Event questionnaires counter data");
                }
            }
        }
        
    }

    /**
     * Loads follow ups wrapper
     * 
     * @return follow up wrapper
     */
    public FollowUpEventQuestionnaireWrapper loadWrapper() {

        // Loads once; later calls return the same object. A missing file or read failure yields an
        // empty wrapper, and the read is not retried.
        synchronized (LOCK) {
            if(cachedWrapper==null)
            {
                try {
                    FollowUpEventQuestionnaireWrapper loadedWrapper = this.persister.load(FollowUpEventQuestionnaireWrapper.class);
                    
                    cachedWrapper = loadedWrapper != null ? loadedWrapper : new FollowUpEventQuestionnaireWrapper();
                }
                catch (IOException e) {
                    EQLog.e("V3D-EQ-EVENT-QUEST", "Failed to load Event Questionnaires counter persisted data");
                    
                    cachedWrapper = new FollowUpEventQuestionnaireWrapper();
                    
                }
    
            }            
            return cachedWrapper;
        }

    }

    /**
     * Merges counters with config
     * 
     * @param config scenario list configration
     * @param wrapper persisted follow up wrapper
     * @return updated follow up wrapper
     */
    public FollowUpEventQuestionnaireWrapper mergeFollowUps(ScenarioListConfig config, FollowUpEventQuestionnaireWrapper wrapper) {

        // Add a follow up for each configured questionnaire that has none yet
        for (CellSet cellset : config.getScenarios()) {
            // Mutates and returns the given wrapper without taking LOCK. Follow ups of
            // questionnaires no longer configured are kept.
            boolean found = false;
            
            for (FollowUpEventQuestionnaire follwoup : wrapper.getFollowUpEventQuestionnaireList()) {
                if (follwoup.getEventQuestionnaireIdentifier() == cellset.getEventQuestionnaireId()) {
                    found = true;
                }
            }

            if (!found) {// Add new one
                // Added inside the loop, so a cell ID listed twice in the config still gets only
                // one follow up.
                wrapper.addFollowUpEventQuestionnaire(cellset.getEventQuestionnaireId());
            }
        }

        EQLog.i("V3D-EQ-EVENT-QUEST", "mergeFollowUpEventQuestionnairesCounter()");

        for (FollowUpEventQuestionnaire follwoup : wrapper.getFollowUpEventQuestionnaireList()) {

            EQLog.i("V3D-EQ-EVENT-QUEST", "follow up : Id " + follwoup.getEventQuestionnaireIdentifier() + ", is answered " + follwoup.isAnswered() + ", history size "
                    + follwoup.getSurveyDatePresented().size());
        }
        return wrapper;
    }

    /**
     * Adds a follow up for the given event questionnaire if it has none yet
     * 
     * @param cellSet
     *            event questionnaire along with trigger configuration
     * @param wrapper
     *            follow ups wrapper
     * @return updated follow up wrapper
     */
    public FollowUpEventQuestionnaireWrapper addFollowUp(CellSet cellSet, FollowUpEventQuestionnaireWrapper wrapper) {

        // Same rule as mergeFollowUps: at most one follow up per cell ID, and the wrapper is
        // changed in place.
        int cellSetId = cellSet.getEventQuestionnaireId();
        boolean found = false;
        
        for (FollowUpEventQuestionnaire follwoup : wrapper.getFollowUpEventQuestionnaireList()) {
            if (follwoup.getEventQuestionnaireIdentifier() == cellSetId) {
                found = true;
            }
        }

        if (!found) {// Add new one
            wrapper.addFollowUpEventQuestionnaire(cellSetId);
        }

        return wrapper;
    }
    
    public boolean resetIfNeeded(){
        synchronized (LOCK) {
            // The cache is reset only when the file was deleted; on failure both file and cache
            // stay as they were.
            if (this.persister.delete()) {
                cachedWrapper = new FollowUpEventQuestionnaireWrapper();
                return true;
            }

            return false;
        }
    }

}
