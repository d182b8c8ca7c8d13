/*
 * Orders spool files by timestamps read through SpoolFileNames.getTimestamp, either by timestamp
 * alone or with retry files ahead of the rest. Both sort methods sort a list view backed by the
 * given array, so the caller's array is reordered as well. A file whose timestamp cannot be parsed
 * counts as 0 and sorts ahead of the others in its group.
 */
package com.v3d.equalcore.internal.spooler;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SpoolFileSorter {
    public SpoolFileNames helper;

    public SpoolFileSorter() {
        this.helper = new SpoolFileNames();
    }

    public List<File> sortByTimestamp(File[] files) {
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new TimestampComparator());
        return fileList;
    }

    public List<File> sortRetryFirst(File[] files) {
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new RetryFirstComparator());
        return fileList;
    }

    /**
     * A file counts as a retry file when "retry" appears anywhere in its name.
     */
    public class RetryFirstComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Retry files go ahead of all others; files of the same kind are ordered by timestamp.
            if (lhs.getName().contains("retry") && !rhs.getName().contains("retry")) {
                return -1;
            } else if (rhs.getName().contains("retry") && !lhs.getName().contains("retry")) {
                return 1;
            } else {
                return Long.valueOf(helper.getTimestamp(lhs)).compareTo(helper.getTimestamp(rhs));
            }

        }
    }

    public class TimestampComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            return Long.valueOf(helper.getTimestamp(lhs)).compareTo(helper.getTimestamp(rhs));
        }
    }
}
