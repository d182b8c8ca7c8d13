/*
 * Declares the Voice cube table's layout and feeds it voice results. The constructor registers
 * three dimension columns (date, contact, subscription) and eleven KPI field columns with the
 * CubeCache base in one addFields call; filterVoiceData then passes matching records to
 * insertData.
 */
package com.v3d.equalcore.internal.cube.voice;

import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.CubeDimensions;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class VoiceTable extends CubeCache {

    public VoiceTable(SQLiteDatabase database) {
        super(database,"Voice", 32L);
        ArrayList<SelectableColumn> dimensions = new ArrayList<>(2);
        ArrayList<FormattedColumn> fields = new ArrayList<>(8);
        dimensions.add(CubeDimensions.dateDimension);
        // contactField selects the remote number under the column named CONTACT, the column
        // VoiceCubeDao groups and reads contacts by.
        dimensions.add(CubeFields.contactField);
        dimensions.add(CubeDimensions.subscriptionDimension);
        fields.add(VoiceKpis.inDuration);
        fields.add(VoiceKpis.outDuration);
        fields.add(VoiceKpis.inCount);
        fields.add(VoiceKpis.outCount);
        fields.add(VoiceKpis.connectedCount);
        fields.add(VoiceKpis.notConnectedCount);
        fields.add(VoiceKpis.speechCount);
        fields.add(VoiceKpis.failedCount);
        fields.add(VoiceKpis.lastFailedDate);
        fields.add(VoiceKpis.lastFailedLatitude);
        fields.add(VoiceKpis.lastFailedLongitude);
        addFields(dimensions,fields);
    }

    /**
     * Accepts any EQData but inserts only EQVoiceData instances, naming DATE as the date column;
     * other types are ignored without logging.
     */
    public void filterVoiceData(EQData data) {
        if (data instanceof EQVoiceData) {
            insertData(data,"DATE");
        }
    }

}
