package com.v3d.equalcore.internal.configuration.model.settings;

import com.v3d.equalcore.internal.configuration.model.GpsConfig;
import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract settings class
 */
public abstract class AbstractSettings implements Settings2 {

    /**
     * Tells if every profile of the first list has a matching profile with the same id in the second list
     *
     * @param mp Profiles to look for
     * @param sp Settings profiles to match with
     * @return TRUE if all profiles id and settings profile match
     */
    public boolean matchesAll(HashMap<String, CellProfile> mp, HashMap<String, CellProfile> sp) {
        // The check is one-way: extra keys in sp are ignored. For example, mp {a} against sp {a,
        // b} is true, and the reverse is false. An empty mp always matches.
        for (Map.Entry<String, CellProfile> me : mp.entrySet()) {
            CellProfile cp = sp.get(me.getKey());
            if (cp == null)
                return false;
            if (!me.getValue().isSameAs(cp))
                return false;
        }
        return true;
    }

    @Override
    public abstract boolean isEnabled();

    @Override
    public abstract boolean matchesSettings(Settings2 settings);

    @Override
    public abstract GpsConfig getGps();
}
