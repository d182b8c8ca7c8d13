/*
 * Defines the CONTACT cube column for voice events, which turns one voice record into the remote
 * phone number it is counted under. A record is kept only when its direction is incoming or
 * outgoing and its termination code is one of the five accepted values; anything else is logged
 * and yields null.
 */
package com.v3d.equalcore.internal.cube.voice;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.kpi.enums.EQDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CubeFields {

    private final static  String TAG = "CubeHelper";

    public final static SelectableColumn contactField = new SelectableColumn<String>("CONTACT","") {
        @Override
        public List<String> select(Criteria criteria) {
            ArrayList<String> contacts = new ArrayList<>(1);
            // The cast assumes every criteria passed here is an EQVoiceData; any other type throws
            // ClassCastException.
            EQVoiceData data = (EQVoiceData)criteria;
            int direction = data.getCallDirection();
            int status = data.getTerminationCode();
            if(direction != EQDirection.INCOMING.getKey() && direction != EQDirection.OUTGOING.getKey()) {
                EQLog.d(TAG,String.format(Locale.US,"[%s] Ignoring %s event due to unknown %d direction. %s",getSqlName(),criteria.getClass().getSimpleName(),direction,criteria));
                // Rejected records return null, not an empty list, so callers must check for null
                // before using the result.
                return null;
            }
            // Only calls ending with one of the known termination codes are counted
            if(status != 1 &&
                    status != 4 &&
                    status != 5 &&
                    status != 2 &&
                    status != 3) {
                EQLog.d(TAG,String.format(Locale.US,"[%s] Ignoring %s event due to unknown %d status. %s",getSqlName(),criteria.getClass().getSimpleName(),status,criteria));
                return null;
            }
            // Exactly one value is produced per accepted call: the remote number as the record
            // holds it, with no normalisation.
            contacts.add(data.getRemotePnum());
            return contacts;
        }
    };


}
