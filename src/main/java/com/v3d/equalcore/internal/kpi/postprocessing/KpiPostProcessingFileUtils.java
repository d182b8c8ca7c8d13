package com.v3d.equalcore.internal.kpi.postprocessing;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;
import com.v3d.postprocessingkpi.proto.model.PostProcessingTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils class to manage post processing files management.
 */
public class KpiPostProcessingFileUtils {

    public static final String TAG = "V3D-KPI-POSTPROCESSING";

    public static final String POST_PROCESSING_DIR = "/processing";

    public static final String FILE_EXTENSION = ".ppk";

    public final Context mContext;

    public KpiPostProcessingFileUtils(Context pContext) {
        mContext = pContext;
    }

    /**
     * Get the post processing folder
     * @return File a dir
     */
    private File getPostProcessingFolder() {
        // The folder is the "processing" directory under the app's internal files dir. It is
        // created on first access, so callers can build paths under it directly.
        File dir = new File(mContext.getFilesDir() + POST_PROCESSING_DIR);
        if (!dir.exists())
            dir.mkdirs();

        return dir;
    }

    /**
     * Get file from post processing folder for this name (ppk extension added)
     * @param name File name
     * @return File
     */
    public File getPostProcessingFileForName(String name) {
        // The name is given without the extension, which is added here. For example, "abc" becomes
        // processing/abc.ppk, the same suffix the listing filter looks for.
        return new File(getPostProcessingFolder(), name + FILE_EXTENSION);
    }

    /**
     * Retrieve all generic post processing file waiting for a treatment
     * @return {@code List<KpiPostProcessingTrackerFile>} Tracker file waiting for post processing
     */
    private List<KpiPostProcessingTrackerFile> getWaitingForPostProcessingFiles(File dir) {
        List<KpiPostProcessingTrackerFile> result = new ArrayList<KpiPostProcessingTrackerFile>();
        // Only names ending in ".ppk" are listed. listFiles returns null when the folder cannot be
        // read as a directory.
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File f, String name) {
                return name.endsWith(FILE_EXTENSION);
            }
        });

        if (files != null) {
            for (File foundFile : files) {
                EQLog.v(TAG, "Found " + foundFile.getName() + " files waiting for post-processing");

                // Files that cannot be decoded are skipped. They are not deleted.
                KpiPostProcessingTrackerFile file = getPostProcessingTrackerFile(foundFile);
                if (file != null) {
                    result.add(file);
                }
            }
        } else {
            EQLog.v(TAG, "Found no files waiting for post-processing");
        }

        return result;
    }

    /**
     * Get all decoded post processing files waiting in the post processing folder
     * @return {@code List<KpiPostProcessingTrackerFile>} Decoded tracker files
     */
    public List<KpiPostProcessingTrackerFile> getPostProcessingTrackerFile() {
        return getWaitingForPostProcessingFiles(getPostProcessingFolder());
    }

    /**
     * Decode the given post processing file
     * @return KpiPostProcessingTrackerFile Decoded tracker file, or null if missing or unreadable
     */
    private KpiPostProcessingTrackerFile getPostProcessingTrackerFile(File file) {
        KpiPostProcessingTrackerFile postProcessingTrackerFile = null;

        // Returns null when the file is absent or decoding throws an IOException, so callers must
        // handle null.
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {

                // Wire decodes the whole stream into one PostProcessingTracker.
                PostProcessingTracker decode = PostProcessingTracker.ADAPTER.decode(in);
                EQLog.v(TAG, "Decoded file with kpi : " + decode.kpi);

                postProcessingTrackerFile = new KpiPostProcessingTrackerFile(file, decode);
            } catch (IOException e) {
                EQLog.w("KpiPostProcessingFileUtils", e.getMessage());
            }
        }

        return postProcessingTrackerFile;
    }
}
