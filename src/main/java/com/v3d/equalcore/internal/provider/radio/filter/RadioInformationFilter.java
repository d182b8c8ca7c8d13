/*
 * Cleans a list of RadioInformation. process copies the input, sorts it with sourceComparator,
 * records every cell through CellIdLookup, and drops cells using one of two dedupe rules depending
 * on the SDK level. It then replaces each surviving cell with a copy carrying a PSC or PCI found
 * by the lookup. The lookup cube is obtained only when SdkCubeDatabase reports initialization;
 * until then cidLookup is null, and both recording and decoration are skipped. The caller's list
 * is never modified.
 */
package com.v3d.equalcore.internal.provider.radio.filter;

import android.os.Build;

import com.v3d.android.library.radio.radio.model.CellInformation;
import com.v3d.android.library.radio.radio.model.Generation;
import com.v3d.android.library.radio.radio.model.NetworkType;
import com.v3d.android.library.radio.radio.model.RadioInformation;
import com.v3d.equalcore.internal.cube.exception.NotInitializedException;
import com.v3d.equalcore.internal.database.cube.SdkCubeDatabase;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube.CellEvent;
import com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube.CellIdLookup;
import com.v3d.equalcore.internal.cube.CubeProvider.CubeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * This class takes a list of RadioInformation as inputs, sorts them by source,
 * removes entries with invalid cell information and decorates the remaining cells
 * with a PCI/PSC looked up from their identifiers.
 */
public class RadioInformationFilter
{

    /**
     * Orders information by cell source. Entries without cell information go last;
     * when both cells are 2G, the source order is reversed.
     */
    public static final Comparator<RadioInformation> sourceComparator = (o1, o2) -> {
        CellInformation cell1 = o1.getCellInformation();
        CellInformation cell2 = o2.getCellInformation();
        // A null cell compares greater than a non-null one: comparing (null, X) gives 1 and (X,
        // null) gives -1, so entries without cells sink to the end.
        if (cell1 == null)
            return cell2 == null ? 0 : 1;

        if (cell2 == null)
            return -1;

        NetworkType type1 = cell1.getNetworkType();
        NetworkType type2 = cell2.getNetworkType();

        // When either network type is unknown, entries fall back to the natural ascending order of
        // Source.
        if (type1 == null || type2 == null) {
            return cell1.getSource().compareTo(cell2.getSource());
        }

        Generation generation = type1.getGeneration();
        // The reversal applies only when both cells are 2G: if source S1 sorts before S2, two 2G
        // cells come out as S2 then S1.
        if (generation == Generation.GENERATION_2G && generation.equals(type2.getGeneration())) {
            return cell2.getSource().compareTo(cell1.getSource());
        }

        return cell1.getSource().compareTo(cell2.getSource());
    };

    public final SdkCubeDatabase serviceLocator;
    /**
     * Stays null until onInitialized succeeds, and remains null if getCube throws.
     */
    public CellIdLookup cidLookup;

    public RadioInformationFilter(SdkCubeDatabase serviceLocator)
    {
        this.serviceLocator = serviceLocator;
        serviceLocator.addListener(new CubeListener()
        {
            @Override
            public void onInitialized()
            {
                try
                {
                    cidLookup = serviceLocator.getCube(CellIdLookup.class);
                }
                catch (NotInitializedException e)
                {
                    // The failure is only printed, so the filter keeps working without recording
                    // or decoration.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDatabaseOpened(SQLiteDatabase database)
            {
                // ignore
            }
        });

    }

    /**
     * Takes a PCI/PSC looked up from a seen cell CID and LAC/TAC and decorates the cell with it.
     */
    private void applyLookup(List<RadioInformation> filteredCells)
    {
        // Reading the field once into a local keeps the null check and every use on the same
        // reference, even if onInitialized assigns the field mid-pass.
        CellIdLookup lookup = cidLookup;
        if (lookup != null)
        {
            for (int i = 0; i < filteredCells.size(); i++)
            {
                RadioInformation radioInformation = filteredCells.get(i);
                CellInformation cell = radioInformation.getCellInformation();
                if (cell != null)
                {
                    // The entry is replaced by index with a new RadioInformation wrapping the
                    // decorated cell, which is why an index loop is used instead of the iterator.
                    filteredCells.set(i, new RadioInformation(radioInformation, null, null, withLookupCode(cell, lookup), null, null, null));
                }
            }
        }
    }

    /**
     * Runs before deduplication, so every observed cell is stored, including invalid ones and
     * those later dropped; stored cells are not yet decorated.
     */
    private void reportCells(List<RadioInformation> filteredCells)
    {
        CellIdLookup lookup = cidLookup;
        if (lookup != null)
        {
            for (RadioInformation radioInformation : filteredCells)
            {
                CellInformation cell = radioInformation.getCellInformation();
                if (cell != null)
                {
                    lookup.insertData(new CellEvent(cell), "DATE");
                }
            }
        }
    }

    /**
     * Keeps the valid cells sharing the source of the first valid cell; entries without
     * cell information are kept.
     */
    public void dedupe(List<RadioInformation> radioInformationList)
    {
        // Example on a sorted list [A valid, A invalid, B valid, no cell]: platform becomes A, the
        // invalid A is removed, B is removed for its different source, and the entry without a
        // cell is kept. Invalid cells seen before the first valid one are removed and do not set
        // platform.
        Iterator<RadioInformation> it = radioInformationList.iterator();
        CellInformation.Source platform = null;
        while (it.hasNext())
        {
            RadioInformation current = it.next();
            CellInformation cell = current.getCellInformation();
            if (cell != null)
            {
                CellInformation.Source currentSource = cell.getSource();
                if (cell.isValid() && (platform == null || currentSource.equals(platform)))
                {
                    if (platform == null)
                    {
                        platform = currentSource;
                    }
                }
                else
                {
                    it.remove();
                }
            }
        }
    }

    public List<RadioInformation> process(List<RadioInformation> radioInformationList)
    {
        // Copying keeps the caller's list unsorted and untrimmed.
        List<RadioInformation> filteredCells = new ArrayList<>(radioInformationList);
        // sort by priority
        Collections.sort(filteredCells, sourceComparator);
        reportCells(filteredCells);

        // From Android P onward, several valid cells of one source survive; older versions keep a
        // single valid cell.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            dedupe(filteredCells);
        }
        else
        {
            dedupeLegacy(filteredCells);
        }

        // Runs after deduplication, so only the surviving cells are looked up.
        applyLookup(filteredCells);
        return filteredCells;
    }

    /**
     * Keeps only the first valid cell; entries without cell information are kept.
     */
    public void dedupeLegacy(List<RadioInformation> radioInformationList)
    {
        // Example: [invalid, valid, valid, no cell] becomes [valid, no cell], since every cell
        // after the first valid one is removed, valid or not.
        Iterator<RadioInformation> it = radioInformationList.iterator();
        boolean firstValid = false;
        while (it.hasNext())
        {
            RadioInformation current = it.next();
            CellInformation cell = current.getCellInformation();
            if (cell != null)
            {
                if (!firstValid && cell.isValid())
                {
                    firstValid = true;
                }
                else
                {
                    it.remove();
                }
            }
        }
    }

    private CellInformation withLookupCode(CellInformation cellInformation, CellIdLookup lookup)
    {
        // The CID is paired with the LAC when present, and a hit sets the PSC; without a LAC it is
        // paired with the TAC, and a hit sets the PCI.
        Integer rnc = cellInformation.getCid();
        Integer cellId = cellInformation.getLac();
        if (rnc != null)
        {
            if (cellId != null)
            {
                Integer associatedCode = lookup.lookupCode(rnc, cellId, 1000);
                if (associatedCode != null)
                {
                    return new CellInformation.Builder(cellInformation)
                            .setPsc(associatedCode)
                            .build();
                }
            }
            else
            {
                Integer tac = cellInformation.getTac();
                if (tac != null)
                {
                    Integer associatedCode = lookup.lookupCode(rnc, tac, 1000);
                    if (associatedCode != null)
                    {
                        return new CellInformation.Builder(cellInformation)
                                .setPci(associatedCode)
                                .build();
                    }
                }
            }
        }
        // The original object comes back unchanged when there is no CID, no LAC or TAC, or no
        // match.
        return cellInformation;
    }

}
