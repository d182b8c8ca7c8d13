package com.v3d.equalcore.internal.provider.custom;

import android.content.Context;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.configuration.model.settings.WifiFlag;
import com.v3d.equalcore.internal.engine.EngineController;
import com.v3d.equalcore.internal.kpi.EQKpiInterface;
import com.v3d.equalcore.internal.kpi.part.EQCustomKpiPart;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;
import com.v3d.equalcore.internal.utils.d0.PreferenceStore;

import java.util.ArrayList;

/**
 * Fills an EQCustomKpiPart from up to three indexed slots (0 to 2) for each of the STRING, INTEGER
 * and DOUBLE types held in customValues. It has nothing to start or stop.
 */
public class CustomKpiProvider extends BaseKpiProvider<WifiFlag> {

    public final PreferenceStore customValues;

    public CustomKpiProvider(Context context, WifiFlag config, EngineController engineController, PermissionContext permissionContext, ProviderService.ProviderEventListener listener, PreferenceStore customValues, ProviderService eventManager, Looper looper) {
        super(context, config, engineController, permissionContext, eventManager, looper, listener, 2);
        this.customValues = customValues;
    }

    @Override
    public EQKpiInterface processKpi(EQKpiInterface input) {
      // Only EQCustomKpiPart is handled, the single class listed by getKpiClasses. Any other KPI
      // type throws instead of being passed through.
      if(!(input instanceof EQCustomKpiPart)){
        throw new UnsupportedOperationException();
      }
      return fillCustomParts((EQCustomKpiPart)input);
    }

    @Override
    public ArrayList<Class<? extends EQKpiInterface>> getKpiClasses() {
        ArrayList<Class<? extends EQKpiInterface>> cs = new ArrayList<>(1);
        cs.add(EQCustomKpiPart.class);
        return cs;
    }

    @Override
    public void start() {
        //nothing to start
    }

    @Override
    public void stop() {
        //nothing to stop
    }

    /**
     * Always false, so this provider never reports itself active or inactive for a KPI.
     */
    @Override
    public boolean isActiveFor(EQKpiInterface value) {
        return false;
    }

    @Override
    public boolean isInactiveFor(EQKpiInterface value) {
        return false;
    }

    private EQCustomKpiPart fillCustomParts(EQCustomKpiPart source){

        // Index 0, 1 and 2 map to the setters suffixed 1, 2 and 3. When a type has no stored value
        // at an index, that field of the part keeps whatever it already held.
        for(int i = 0;i<3;i++){
            if(customValues.hasCustomValue("STRING", i)) {
                setCustomString(source,i, customValues.getCustomString("STRING", i));
            }

            if(customValues.hasCustomValue("INTEGER", i)) {
                // Integer and double values are stored as strings and parsed here. A stored string
                // that does not parse throws NumberFormatException out of processKpi.
                setCustomInteger(source,i, Integer.valueOf(customValues.getCustomString("INTEGER", i)));
            }

            if(customValues.hasCustomValue("DOUBLE", i)) {
                setCustomDouble(source,i, Double.valueOf(customValues.getCustomString("DOUBLE", i)));
            }
        }
        EQLog.d("V3D-EQ-CUSTOM", source.toString());
        return source;
    }

    /**
     * Set custom double into the custom KPI part according to an iIndex
     * @param iValue double value
     * @param iIndex integer index on 3 possible values
     * @return true if custom change
     */
    public boolean setCustomDouble(EQCustomKpiPart source, int iIndex, Double iValue) {
        // A null value, or an index outside 0 to 2, changes nothing and returns false.
        if (iValue != null) {
            if (iIndex == 0) {
                source.setCustomDouble1(iValue);
                return true;
            }
            if (iIndex == 1) {
                source.setCustomDouble2(iValue);
                return true;
            }
            if (iIndex == 2) {
                source.setCustomDouble3(iValue);
                return true;
            }
        }
        return false;
    }

    /**
     * Set custom int into the custom KPI part according to an iIndex
     * @param iValue integer value
     * @param iIndex integer index on 3 possible values
     * @return true if custom change
     */
    public boolean setCustomInteger(EQCustomKpiPart source, int iIndex, Integer iValue) {
        // Same rule as setCustomDouble: a null value or an index outside 0 to 2 returns false.
        if (iValue != null) {
            if (iIndex == 0) {
                source.setCustomInteger1(iValue);
                return true;
            }
            if (iIndex == 1) {
                source.setCustomInteger2(iValue);
                return true;
            }
            if (iIndex == 2) {
                source.setCustomInteger3(iValue);
                return true;
            }
        }
        return false;
    }

    /**
     * Set custom String into the custom KPI part according to an iIndex
     * @param iValue String value
     * @param iIndex integer index on 3 possible values
     * @return true if custom change
     */
    public boolean setCustomString(EQCustomKpiPart source, int iIndex, String iValue) {
        // Same rule as setCustomDouble: a null value or an index outside 0 to 2 returns false.
        if (iValue != null) {
            if (iIndex == 0) {
                source.setCustomString1(iValue);
                return true;
            }
            if (iIndex == 1) {
                source.setCustomString2(iValue);
                return true;
            }
            if (iIndex == 2) {
                source.setCustomString3(iValue);
                return true;
            }
        }
        return false;
    }
}
