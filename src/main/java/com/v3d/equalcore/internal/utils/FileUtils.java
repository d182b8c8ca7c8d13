package com.v3d.equalcore.internal.utils;

import android.content.Context;

import com.v3d.android.library.logger.EQLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This class contains utils functions for file usage
 * 
 */
public class FileUtils {

    /**
     * Tag for logs.
     */
    public final static String TAG = "ACME-EQ-FILE-UTILS";

    /**
     * Method used to create a random file upload named "equal-" + size + ".upload"
     *
     * @param size
     *            in Kbytes that you want for the file.
     * @return the new file with random data
     */
    public static File createRandomFile(Context ctx, int size) throws IOException {

        // Internal data
        File sdcard;
        File equalDir;
        int nbWroteByte = 0;
        // Size of the random chunk written per loop pass.
        int nbByteToRead = 65536;

        // Create the filename
        String fileName = "equal-" + size + ".upload";

        // Calcul to have size in bytes and not kb
        int sizeToWrite = size * 1000;

        // Stream to write inside the file
        FileOutputStream os = null;

        try {
            // Writes under the app's internal files directory. An unwritable directory fails with
            // IOException.
            sdcard = ctx.getFilesDir();

            // Create a path where we will place the file
            if (sdcard.canWrite()) {
                equalDir = new File(sdcard, "equalone");
            } else {
                throw new IOException("No SDCARD availabe");
            }

            // Try ot create this folder
            if (!equalDir.exists()) { // Create the folder
                equalDir.mkdir();
            } else { // Remove the file

                // A plain file named equalone is replaced by a directory.
                if (!equalDir.isDirectory()) {
                    equalDir.delete();
                    equalDir.mkdir();
                }
            }

            File file = new File(equalDir, fileName);

            EQLog.i(TAG, "SDCARD path: " + file);

            if (file.exists()) {
                EQLog.i(TAG, "file already exist");

                // Delete the file
                file.delete();
            }

            EQLog.i(TAG, "Create a new file");

            // create the file
            os = new FileOutputStream(file, false);

            byte buffer[] = new byte[nbByteToRead]; // buffer de 65536 octets (=
            // 64
            // ko)
            Random generator = new Random();
            int i = 0;
            // Writes whole chunks only while another full chunk still fits. The remainder is
            // written below. For size 100 (100000 bytes): one chunk of 65536, then 34464.
            for (i = 0; (i + nbByteToRead) < sizeToWrite; i = i + nbByteToRead) {
                generator.nextBytes(buffer);
                os.write(buffer); // on ecrit ces 64 ko
            }

            nbWroteByte = sizeToWrite - i;
            EQLog.v(TAG, "Want to write " + sizeToWrite + ". Written " + i + ". Missing " + nbWroteByte);
            os.write(buffer, 0, nbWroteByte);

            // make sure it's content is saved.
            os.flush();

            EQLog.v(TAG, "" + file.length());

            return file;

        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    /**
     * Get the content of a directory
     *
     * @param file file to get information about, a directory
     * @return the size of the content.
     */
    public static long getDirectorySize(File file) {
        long result = 0;
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // A directory adds its contents and also its own length() entry. A null or
                    // unreadable directory adds 0.
                    if (f.isDirectory()) {
                        result = result + getDirectorySize(f);
                    }
                    result = result + f.length();
                }
            }
        }
        return result;
    }

    /**
     * Try to remove a directory using recursion
     *
     * @param file the directory to remove
     */
    public static void deleteRecursively(File file) {
        // Deletes only the contents; the given directory itself remains. Failed deletes are
        // ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                }
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    /**
     * Append some bytes at the end of a file
     *
     * @param file  the file where the bytes will be appended
     * @param bytes the bytes to append.
     * @throws IOException
     */
    public static void appendBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = null;
        try {
            // Opens in append mode. A missing file is created.
            fos = new FileOutputStream(file, true);
            fos.write(bytes);
            fos.flush();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Method used to copy source into dest.
     *
     * @param sourceFile  source
     * @param destFile    destination
     * @param forceCreate if true, let copy override it's destination if it exists.
     * @throws IOException
     */
    public static void copyFile(File sourceFile, File destFile, boolean forceCreate) throws IOException {
        if (!destFile.exists()) {

            EQLog.i(TAG, "DestFile doesn't exist, create it");
            if (!destFile.createNewFile()) {
                throw new IOException("Can't create the file " + destFile);
            }
        } else if (forceCreate) {
            if (!destFile.delete()) {
                throw new IOException("Can't delete the file " + destFile);
            }

            if (!destFile.createNewFile()) {
                throw new IOException("Can't create the file " + destFile);
            }
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {

            // Create all
            source = new FileInputStream(sourceFile).getChannel();
            // Opening without append truncates any existing content of destFile.
            destination = new FileOutputStream(destFile).getChannel();

            // Do the transfer
            destination.transferFrom(source, 0, source.size());
        } catch (IOException e) {

            // A partial destination is closed and deleted before the error is rethrown.
            if (destination != null) {
                destination.close();
            }

            // Delete the file
            destFile.delete();

            throw e;
        } finally {
            if (source != null) {
                source.close();
            }

            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Write the content of an InputStream inside the file destFile
     *
     * @param inputStream input stream to read bytes that will be written in destFile
     * @param destFile    the destination file.
     * @return true if the writing is complete, false if the destination file can't be created or deleted.
     * @throws IOException
     */
    public static boolean writeStreamToFile(InputStream inputStream, File destFile) throws IOException {

        FileOutputStream destOutputStream = null;
        try {

            // An existing file is deleted and then recreated by the stream. The method returns
            // false only if creating or deleting fails. inputStream is never closed here; the
            // caller owns it.
            if (!destFile.exists()) {

                // Try to create
                if (!destFile.createNewFile()) {
                    return false;
                }
            } else if (!destFile.delete()) {

                // Try to delete it before rewrite
                return false;
            }

            // Open the destination file for writing
            destOutputStream = new FileOutputStream(destFile);

            int read;
            byte[] buffer = new byte[2048];
            read = inputStream.read(buffer);

            // Write buffer until we have read something
            while (read > 0) {
                destOutputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }

            destOutputStream.flush();
        } finally {
            if (destOutputStream != null) {
                try {
                    destOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        return true;
    }

    /**
     * Method used to create a zip archive containing the given files.
     *
     * @param filesToZip the files to put in the zip file.
     * @param destZipFile the zip file to write
     * @throws IOException
     */
    public static void zipFiles(ArrayList<File> filesToZip, File destZipFile) throws IOException {

        // Null or empty input and a null destination return without creating any file.
        if (filesToZip == null || filesToZip.isEmpty()) {
            EQLog.i(TAG, "Can't be zip files, Files list to zip is null or empty");
            return;
        }

        if (destZipFile == null) {
            EQLog.i(TAG, "Can't be zip files, destination folder is null");
            return;
        }

        EQLog.v(TAG, filesToZip.size() + " files to zip in " + destZipFile + " folder");

        FileOutputStream dest = null;
        try {

            dest = new FileOutputStream(destZipFile);

            ZipOutputStream out = new ZipOutputStream(dest);

            // Deflate level 8 on the 0 to 9 scale.
            out.setLevel(8);
            byte[] data = new byte[2048];
            for (File file : filesToZip) {

                EQLog.i(TAG, "Add " + file + " to the zip");

                FileInputStream in = new FileInputStream(file);

                int count;
                // Entries use only the file name. Two files with the same name in different
                // folders give a duplicate entry, which ZipOutputStream rejects with ZipException.
                ZipEntry entry = new ZipEntry(file.getName());
                out.putNextEntry(entry);
                while ((count = in.read(data, 0, 2048)) > 0) {
                    out.write(data, 0, count);
                }

                out.closeEntry();
                in.close();
            }

            // Close output
            out.close();

        } finally {

            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    EQLog.e(TAG, "Can't close dest stream (" + e + ")");
                }
            }
        }
    }

    /**
     * This method give the name of a file without the extension
     *
     * This method is useful when you have to deal with a file with an extension and want the full or partial name
     * without this extension.
     *
     * Example :
     *
     *  return MyFile.txt file without the extension (but with potential other . separation)
     *
     * @param file the file for which we want the name without extension
     * @return the name of the file without the extension, never null as long as the path of the original file isn't
     */
    public static String getFileNameWithoutExtension(File file) {

        // Only the part after the last dot is removed: archive.tar.gz gives archive.tar, and
        // .profile gives an empty string.
        if (file.getName().contains(".")) {
            return file.getName().substring(0, file.getName().lastIndexOf("."));
        } else {
            return file.getName();
        }
    }
}
