/*
 * Parses and builds spool file names by treating '.' and '_' as the same field separator. Field 0
 * is a prefix and field 1 a start time. Names containing "retry" have the form
 * p0_p1_p2_retry_N.ext, so their fields shift by two compared with the plain form p0_p1_p2.ext.
 * The class also renames and deletes spool files.
 */
package com.v3d.equalcore.internal.spooler;

import com.v3d.android.library.logger.EQLog;

import java.io.File;
import java.io.IOException;

public class SpoolFileNames {

    /**
     * An existing target raises IOException before renameTo is tried, so nothing is overwritten. A
     * false result from renameTo also raises IOException.
     */
    public File moveFile(File from, File to) throws IOException {
        if (to.exists()) {
            throw new IOException(
                    "Can't rename file " + from.getAbsolutePath() + " to " + to + ", the file " + to.getAbsolutePath() + " already exist.");
        }
        if (!from.renameTo(to)) {
            throw new IOException(
                    "Can't rename file " + from.getAbsolutePath() + " to " + to.getAbsolutePath()
            );
        }
        return to;
    }

    public String getPrefix(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        return parts[0];
    }

    /**
     * Example: "a_1_x.proto" splits to [a,1,x,proto] and gives "proto". "a_1_x_retry_2.proto"
     * splits to [a,1,x,retry,2,proto] and also gives "proto". A name with too few fields gives
     * null.
     */
    public String getTag(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        if (fileName.contains("retry")) {
            if (parts.length > 5)
                return parts[5];
        } else {
            if (parts.length > 3)
                return parts[3];
        }
        return null;
    }

    /**
     * The count field is parsed without a catch, so a non-numeric field there throws
     * NumberFormatException to the caller.
     */
    public int getRetryCount(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        if (fileName.contains("retry")) {
            if (parts.length > 4)
                return Integer.parseInt(parts[4]);
        }

        return 0;
    }

    public long getStartTime(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        if (parts.length > 1)
            return Long.parseLong(parts[1]);

        return 0;
    }

    /**
     * Reads the third field from the end. Example: "a_1_x.proto" splits to [a,1,x,proto] and gives
     * 1. A name that is too short or has a non-numeric field there logs a warning and gives 0.
     */
    public long getTimestamp(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        long valueTs = 0;
        try {
            valueTs = Long.parseLong(parts[parts.length - 3]);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            EQLog.w("ACME-EQ-SPOOLER", "Failed to parse file timestamp from : " + fileName + " for reason : " + e.getMessage());
        }
        return valueTs;
    }

    /**
     * A name with no '.' or '_' has only one field, so parts[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getFileKey(File file) {
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");

        return parts[0] + "_" + parts[1];
    }

    /**
     * Example: "a_1_x.proto" becomes "a_1_x_retry_1.proto". "a_1_x_retry_1.proto" splits to
     * [a,1,x,retry,1,proto], keeps "retry_" and becomes "a_1_x_retry_2.proto".
     */
    public String getNextRetryName(File file) {
        int newRetry = getRetryCount(file) + 1;
        String fileName = file.getName().replace(".", "_");
        String[] parts = fileName.split("_");
        StringBuilder newRetryName = new StringBuilder();
        newRetryName.append(parts[0]).append("_").append(parts[1]).append("_").append(parts[2]).append("_");
        if (fileName.contains("retry")) {
            if (parts.length > 3) {
                newRetryName.append(parts[3]).append("_");
            }
            newRetryName.append(newRetry).append(".").append(parts[5]);
        } else {
            newRetryName.append("retry").append("_").append(newRetry).append(".").append(parts[3]);
        }
        return newRetryName.toString();
    }

    public boolean deleteFile(File file) {
        // If immediate deletion fails, the file is scheduled for deletion when the JVM exits, and
        // the method still returns false.
        boolean fileDeleted = file.delete();
        if (!fileDeleted) {
            file.deleteOnExit();
            EQLog.v("ACME-EQ-SPOOLER", file.getName() + " will be deleted");
        } else {
            EQLog.v("ACME-EQ-SPOOLER", file.getName() + " is deleted");
        }
        return fileDeleted;
    }

    /**
     * Accepts a name only if its prefix is 16 or 32 characters, its second field parses as a long,
     * and it has at least three fields. The parsed timestamp is used only for this check. Example:
     * a 16-character prefix followed by "_123_x.kpi" splits into four fields and is accepted.
     */
    public boolean isSpoolFileName(String name) {
        String id = name.replace(".", "_");
        try {
            String[] parts = id.split("_");
            String prefix = parts[0];
            long timestamp = Long.valueOf(parts[1]);

            int prefixLength = prefix.length();
            if ((prefixLength == 16 || prefixLength == 32) &&
                    parts.length >= 3) {

                return true;
            } else {
                return false;
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return false;
        }
    }
}
