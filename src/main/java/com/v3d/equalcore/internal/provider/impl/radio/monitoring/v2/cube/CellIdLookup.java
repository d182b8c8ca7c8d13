package com.v3d.equalcore.internal.provider.impl.radio.monitoring.v2.cube;

import android.database.Cursor;

import com.v3d.equalcore.internal.cube.ColumnFormatters;
import com.v3d.equalcore.internal.cube.Criteria;
import com.v3d.equalcore.internal.cube.CubeCache;
import com.v3d.equalcore.internal.cube.FormattedColumn;
import com.v3d.equalcore.internal.cube.SelectableColumn;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Cube of the cells seen with their code (PSC or PCI): a later reading of the same cell without
 * code gets the code it was most often seen with.
 */
public class CellIdLookup extends CubeCache {

    private static final long DAY_MS = 86400000L;

    public CellIdLookup(SQLiteDatabase db) {
        super(db, "CellIdLookup", 30L);
        addFields(Arrays.<SelectableColumn>asList(
                column("DATE", e -> e.timestamp - e.timestamp % DAY_MS),
                column("CID", e -> e.cid == null ? null : (long) e.cid),
                column("AREA", e -> e.area == null ? null : (long) e.area),
                column("CODE", e -> e.code == null ? null : (long) e.code)),
                Collections.<FormattedColumn>singletonList(new FormattedColumn<Long>("COUNT", ColumnFormatters.ADD, 0L) {
                    @Override
                    public List<Long> select(Criteria criteria) {
                        return criteria instanceof CellEvent ? Collections.singletonList(1L) : null;
                    }
                }));
    }

    private interface Field {
        Long of(CellEvent event);
    }

    private static SelectableColumn<Long> column(String name, Field field) {
        return new SelectableColumn<Long>(name, 0L) {
            @Override
            public List<Long> select(Criteria criteria) {
                Long value = criteria instanceof CellEvent ? field.of((CellEvent) criteria) : null;
                return value == null ? null : Collections.singletonList(value);
            }
        };
    }

    /** The code most seen with this cell in the last maxAgeDays days, or null. */
    public Integer lookupCode(int cid, int area, int maxAgeDays) {
        String since = String.valueOf(System.currentTimeMillis() - maxAgeDays * DAY_MS);
        Cursor cursor = database.rawQuery("SELECT CODE, SUM(COUNT) AS SEEN FROM " + getTable()
                + " WHERE CID = ? AND AREA = ? AND DATE >= ? GROUP BY CODE ORDER BY SEEN DESC LIMIT 1",
                new String[]{String.valueOf(cid), String.valueOf(area), since});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        } finally {
            cursor.close();
        }
    }
}
