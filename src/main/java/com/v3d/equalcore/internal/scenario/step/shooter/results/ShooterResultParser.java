package com.v3d.equalcore.internal.scenario.step.shooter.results;

import android.text.TextUtils;

import com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ifs.IfsResultParser;
import com.v3d.equalcore.internal.scenario.step.shooter.results.formats.ils.IlsResultParser;

/**
 * The results parser
 *
 */
public class ShooterResultParser {

    /**
     * The IFS parser
     */
    public final IfsResultParser ifsParser;
    public final IlsResultParser ilsParser;

    public ShooterResultParser() {
        ifsParser = new IfsResultParser();
        ilsParser = new IlsResultParser();
    }

    /**
     * Parse the comma separated content of the shooter result, whose first field gives its format
     *
     * @param content the result of the shooter
     * @return the parsed object
     */
    public ShooterResultData parse(String content) {
        // Clean / check
        if (TextUtils.isEmpty(content))
            return null;
        // Trimming first keeps surrounding whitespace or a trailing newline out of the first and
        // last fields.
        String cleanedContent = content.trim();

        // Split
        String v[] = cleanedContent.split(",", -1);

        // Parse
        if (v.length >= 2) {

            // Parse the content
            switch (v[0]) {
                // IFS
                case "IFS":
                    // The whole array is passed, with the format tag still at v[0]. The -1 limit
                    // on split keeps trailing empty fields, so "IFS,a,," gives 4 entries.
                    return ifsParser.parse(v);
                case "ILS":
                    return ilsParser.parse(v);
                // Only the exact upper-case tags IFS and ILS are recognized.
                default:
                    return null;
            }
        } else {
            // Content with no comma splits into a single element and is rejected.
            return null;
        }
    }
}
