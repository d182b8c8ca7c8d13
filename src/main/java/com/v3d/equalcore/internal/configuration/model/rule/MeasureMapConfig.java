/*
 * Maps measure ids to cell profiles and always reports enabled. It matches another
 * MeasureMapConfig when both maps hold the same keys and each pair of profiles passes isSameAs.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.cell2.CellProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Config class to hold measures
 */
public class MeasureMapConfig implements Configuration
{
  public HashMap<Integer, CellProfile> entries = new HashMap<>();


  /**
   * Constructor
   * @param pEntries list of entries
   */
  public MeasureMapConfig(HashMap<Integer, CellProfile> pEntries)
  {
    entries = pEntries;
  }

  /**
   * Gets entry for measure id
   * @param pMeasureId measure id
   * @return entry
   */
  public CellProfile getEntry(int pMeasureId)
  {
    // Returns null when no profile is stored for the id.
    return entries.get(pMeasureId);
  }

  @Override
  public boolean matches(Configuration pConfig)
  {
    if(pConfig instanceof  MeasureMapConfig)
    {
      MeasureMapConfig measureMapConfig = (MeasureMapConfig) pConfig;
      return mapsEqual(entries, measureMapConfig.entries);
    }

    return false;
  }

  private boolean mapsEqual(HashMap<Integer, CellProfile> pFirstMap, HashMap<Integer, CellProfile> pSecondMap) {
    boolean res = true;
    // Equal sizes, plus every key of the first map being found in the second, means the two key
    // sets are the same. Example: {1:A, 2:B} against {1:A, 3:C} has equal sizes, but key 2 is
    // missing, so the result is false.
    if (pFirstMap.size() != pSecondMap.size()) {
      res = false;
    } else {
      for (Map.Entry<Integer, CellProfile> cellProfileEntry : pFirstMap.entrySet()) {
        CellProfile secondMapEntry = pSecondMap.get(cellProfileEntry.getKey());
        if (secondMapEntry != null) {
          if (!cellProfileEntry.getValue().isSameAs(secondMapEntry)) {
            return false;
          }
        } else {
          return false;
        }
      }
    }

    return res;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isEnabled() {
    return true;
  }

}
