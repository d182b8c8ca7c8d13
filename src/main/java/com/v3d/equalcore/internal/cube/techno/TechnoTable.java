/*
 * Caches per-record technology counts in the Techno cube table. The constructor registers date,
 * quadkey and subscription dimensions alongside five network-generation count columns. recordData
 * filters incoming results by type and radio state and passes accepted ones to insertData with the
 * DATE column name. TechnoCubeReader later sums the NETWORK_* columns per quadkey, filtered on
 * DATE and SUBSCRIPTION_ID.
 */
package com.v3d.equalcore.internal.cube.techno;

import com.v3d.equalcore.external.manager.result.data.EQCommonData;
import com.v3d.equalcore.external.manager.result.data.EQData;
import com.v3d.equalcore.external.manager.result.data.full.EQCoverageData;
import com.v3d.equalcore.external.manager.result.data.full.EQFtpData;
import com.v3d.equalcore.external.manager.result.data.full.EQHttpData;
import com.v3d.equalcore.external.manager.result.data.full.EQIshoData;
import com.v3d.equalcore.external.manager.result.data.full.EQNetstatData;
import com.v3d.equalcore.external.manager.result.data.full.EQScoringData;
import com.v3d.equalcore.external.manager.result.data.full.EQShooterData;
import com.v3d.equalcore.external.manager.result.data.full.EQVideoData;
import com.v3d.equalcore.external.manager.result.data.full.EQVoiceData;
import com.v3d.equalcore.external.manager.result.data.full.EQWebData;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkGeneration;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkStatus;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;
import com.v3d.equalcore.internal.database.cube.CubeDimensions;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Table for technologies
 */
public class TechnoTable extends CubeCache {

    /**
     * Default constructor
     */
    public TechnoTable(SQLiteDatabase database) {
        super(database, "Techno", 32L);

        // Create selectable list
        ArrayList<SelectableColumn> aSelectable = new ArrayList<>(2);
        ArrayList<FormattedColumn> aFormattable = new ArrayList<>(4);
        aSelectable.add(CubeDimensions.dateDimension);
        aSelectable.add(CubeDimensions.quadkeyDimension);
        aSelectable.add(CubeDimensions.subscriptionDimension);

        // Only one of these columns can return counts for a given record, since each matches a
        // different generation.
        aFormattable.add(NetworkColumns.COLUMN_2G);
        aFormattable.add(NetworkColumns.COLUMN_3G);
        aFormattable.add(NetworkColumns.COLUMN_4G);
        aFormattable.add(NetworkColumns.COLUMN_5G);
        aFormattable.add(NetworkColumns.COLUMN_NC);

        // Define fields of this table
        addFields(aSelectable, aFormattable);
    }

    /**
     * Records only the listed result types; anything else, null included, is ignored.
     */
    public void recordData(EQData pData) {
        // If is object we work
        boolean isValideData = false;
        if(pData instanceof EQVoiceData ||
                pData instanceof EQHttpData||
                pData instanceof EQFtpData ||
                pData instanceof EQVideoData ||
                pData instanceof EQShooterData ||
                pData instanceof EQWebData ||
                pData instanceof EQIshoData ||
                pData instanceof EQCoverageData ||
                pData instanceof EQNetstatData ||
                pData instanceof EQScoringData) {
            isValideData = true;
        }

        // Insert on table if it is a supported data type
        if(isValideData) {
            // The cast relies on every listed type being an EQCommonData.
            EQCommonData mCommonData = (EQCommonData) pData;

            // Get network status
            EQNetworkStatus networkStatus = mCommonData.getRadioEnd().getNetworkStatus();
            // Both values come from the record's end state, as does the generation that
            // NetworkColumns matches.
            EQNetworkGeneration networkGeneration = mCommonData.getAggregatedTechnologyEnd();

            // Skips a record only when its generation is a known non-Wi-Fi one and its status is
            // AIRPLANE or UNKNOWN, since && binds tighter than ||. So 4G with AIRPLANE is dropped,
            // while Wi-Fi with AIRPLANE, or 4G with a null status, is kept.
            if( (networkGeneration == null || networkGeneration.equals(EQNetworkGeneration.WIFI)) || (networkStatus == null || !networkStatus.equals(EQNetworkStatus.AIRPLANE) && !networkStatus.equals(EQNetworkStatus.UNKNOWN)) ) {
                // DATE names the time column, which the reader compares with its minimum date.
                insertData(pData, "DATE");
            }
        }
    }
}
