/*
 * Chooses the StepSerializer for one scenario step, either from a step config object when writing
 * or from the step_type number in a step's JSON when reading. Each call builds a fresh serializer,
 * and each method returns null when nothing matches. The two lookups cover the same twelve
 * serializers and must stay in step: Coverage with 1, Http with 2, Ftp with 3, Mail with 4,
 * Shooter with 6, Scoring with 7, Ping with 8, Sms with 9, Video with 10, Voice with 11, Web with
 * 12 and Pause with 13.
 */
package com.v3d.equalcore.internal.serialization;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.scenario.StepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.CoverageStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.FtpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.HttpStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.MailStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PauseStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.PingStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ScoringStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ShooterStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.SmsStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VideoStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.VoiceStepConfig;
import com.v3d.equalcore.internal.configuration.model.scenario.step.WebStepConfig;
import com.v3d.equalcore.internal.scenario.serializer.CoverageStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.MailStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.PauseStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.PingStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.SmsStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.StepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.VideoStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.VoiceStepSerializer;
import com.v3d.equalcore.internal.scenario.serializer.WebStepSerializer;
import com.v3d.equalcore.internal.serialization.ftp.FtpStepSerializer;
import com.v3d.equalcore.internal.serialization.http.HttpStepSerializer;
import com.v3d.equalcore.internal.serialization.scoring.ScoringStepSerializer;
import com.v3d.equalcore.internal.ssm.serialization.ShooterStepSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe utilisée pour trouver le sérialiseur JSON adapté à un step
 */
public class StepSerializerResolver {

    /**
     * The first matching instanceof wins, so a subclass must be tested before its parent class. A
     * null entity or an unlisted type returns null, and ScenarioConfigSerializer then skips that step.
     */
    public StepSerializer serializerFor(StepConfig entity) {

        // Holds null unless one branch below assigns it; the chain has no else, so a caller must
        // always handle null.
        StepSerializer serializer = null;

        // Because this test comes first, a listed config class that extends CoverageStepConfig
        // would never reach its own branch.
        if (entity instanceof CoverageStepConfig) {
            serializer = new CoverageStepSerializer();
        } else if (entity instanceof HttpStepConfig) {
            serializer = new HttpStepSerializer();
        } else if (entity instanceof FtpStepConfig) {
            serializer = new FtpStepSerializer();
        } else if (entity instanceof PauseStepConfig) {
            serializer = new PauseStepSerializer();
        } else if (entity instanceof ShooterStepConfig) {
            serializer = new ShooterStepSerializer();
        } else if (entity instanceof ScoringStepConfig) {
            serializer = new ScoringStepSerializer();
        } else if (entity instanceof WebStepConfig) {
            serializer = new WebStepSerializer();
        } else if (entity instanceof VideoStepConfig) {
            serializer = new VideoStepSerializer();
        } else if (entity instanceof VoiceStepConfig) {
            serializer = new VoiceStepSerializer();
        } else if (entity instanceof SmsStepConfig) {
            serializer = new SmsStepSerializer();
        } else if (entity instanceof PingStepConfig) {
            serializer = new PingStepSerializer();
        } else if (entity instanceof MailStepConfig) {
            serializer = new MailStepSerializer();
        }

        return serializer;

    }

    /**
     * Parses the string only to read step_type, and the chosen serializer parses the full step
     * again later. Malformed JSON, or a missing or non-integer step_type, returns null after a log
     * warning, which is the same result as an unknown code.
     */
    public StepSerializer serializerForJson(String jsonObjectArg) {

        StepSerializer serializer = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonObjectArg);
            int stepType = jsonObject.getInt("step_type");

            // A code here must match the step_type in the JSON that the same serializer produces.
            // Otherwise a saved step resolves to null on read, and ScenarioConfigSerializer rejects the
            // whole scenario. Code 5 and any value outside 1 to 13 have no serializer.
            switch (stepType) {
                // Labels are listed out of numeric order; only the values matter, and Java rejects
                // a duplicate label at compile time.
                case 1:
                    serializer = new CoverageStepSerializer();
                    break;
                case 2:
                    serializer = new HttpStepSerializer();
                    break;
                case 3:
                    serializer = new FtpStepSerializer();
                    break;
                // Pause uses 13 even though it is the fourth case written; a new code must not
                // reuse any label already here.
                case 13:
                    serializer = new PauseStepSerializer();
                    break;
                case 6:
                    serializer = new ShooterStepSerializer();
                    break;
                case 7:
                    serializer = new ScoringStepSerializer();
                    break;
                case 12:
                    serializer = new WebStepSerializer();
                    break;
                case 10:
                    serializer = new VideoStepSerializer();
                    break;
                case 11:
                    serializer = new VoiceStepSerializer();
                    break;
                case 9:
                    serializer = new SmsStepSerializer();
                    break;
                case 8:
                    serializer = new PingStepSerializer();
                    break;
                // Mail takes 4, the last label listed, so the codes used are 1 to 4 and 6 to 13.
                case 4:
                    serializer = new MailStepSerializer();
                    break;
            }

        } catch (JSONException e) {
            // The serializer is still null here, so the caller cannot tell a parse error from an
            // unsupported step type.
            EQLog.w("SsmStepEntitySerializer", e.getMessage());
        }

        return serializer;

    }

}
