/*
 * Manages zip archives in the app's internal files directory: checks that a stored file opens as a
 * zip, saves an input stream to disk, and extracts an archive into that directory. Extraction
 * rejects any entry whose path resolves outside the directory and records the name of each file
 * written in dezipFiles. Each method reports failure as false instead of throwing.
 */
package app.network.tiles;

import android.content.Context;

import app.diag.ota.DeviceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class ZipManager
{
  public static final String TAG = "ZipSettings";
  /**
   * Grows across dezipData calls on the same instance and is never cleared here.
   */
  public List<String> dezipFiles = new ArrayList();
  
  /**
   * True only when the file opens as a ZipFile; a failure to close afterwards is ignored.
   */
  public static boolean isZipValid(Context context, String filename)
  {
    boolean result = false;
    if (context == null) {
        return false;
    }
    File file = DeviceUtils.getInternalFilesDir(context);
    File zipFile = new File(file, filename);
    ZipFile zip;
    try
    {
      zip = new ZipFile(zipFile);
      result = true;
    }
    catch (IOException e)
    {
      return result;
    }
    try
    {
      zip.close();
    }
    catch (IOException e) {}
    return result;
  }
  
  /**
   * Copies in 256-byte chunks until read returns -1; the input stream is left for the caller to
   * close.
   */
  public static boolean saveStreamToDisk(Context context, InputStream is, String dstFile)
  {
    boolean result = false;
    OutputStream output = null;
    try
    {
      output = DeviceUtils.openInternalFileOutput(context, dstFile);
      byte[] data = new byte[256];
      int count;
      do
      {
        count = is.read(data);
        if (count != -1) {
          output.write(data, 0, count);
        }
      } while (count != -1);
      output.close();
      
      result = true;
    }
    catch (IOException e)
    {
      // A partly written file is removed on error, but only when a context is available to locate
      // it.
      if (context != null)
      {
        File file = DeviceUtils.getInternalFilesDir(context);
        File localFile = new File(file, dstFile);
        if (localFile.exists()) {
          localFile.delete();
        }
      }
      }
    return result;
  }
  
  /**
   * Returns true only if the file exists, opens as a zip and every entry is extracted; if
   * extraction stops partway, files already written stay on disk and in dezipFiles.
   */
  public boolean dezipData(Context context, String filename)
  {
    boolean result = false;
    String localfilename = null;
    if (context == null) {
      return false;
    }
    try
    {
      boolean exists = false;
      if ((context != null) && (filename != null))
      {
        File file = DeviceUtils.getInternalFilesDir(context);
        File localFile = new File(file, filename);
        exists = localFile.exists();
      }
      // isZipValid is run before streaming so a corrupt file fails early.
      if (exists && isZipValid(context, filename))
      {
        InputStream in = DeviceUtils.openInternalFileInput(context, filename);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        try
        {
          for (;;)
          {
            ZipEntry ze = zin.getNextEntry();
            if (ze == null) {
              break;
            }
            localfilename = ze.getName();
            // Any entry outside the files directory, e.g. "../x", ends the whole extraction with
            // false.
            if (!isInsideDir(DeviceUtils.getInternalFilesDir(context), localfilename)) {
              throw new IOException("Zip entry outside of target directory: " + localfilename);
            }
            if (ze.isDirectory())
            {
              // mkdir creates one level, so a directory entry whose parent is missing is not
              // created.
              new File(DeviceUtils.getInternalFilesDir(context), localfilename).mkdir();
            }
            else
            {
              OutputStream output = DeviceUtils.openInternalFileOutput(context, localfilename);
              byte[] data = new byte[1024];
              for (;;)
              {
                int count = zin.read(data);
                if (count == -1) {
                    break;
                }
                output.write(data, 0, count);
              }
              output.close();
              this.dezipFiles.add(localfilename);
            }
          }
        }
        catch (IOException localIOException)
        {
          // The finally block still closes the zip stream before this return.
          return result;
        }
        finally
        {
          zin.close();
        }
        result = true;
      }
    }
    catch (IOException e) {}
    return result;
  }
  
  public List<String> getDezipFiles() {
    return this.dezipFiles;
  }

  /**
   * Canonical paths resolve ".." and links before comparing.
   */
  private static boolean isInsideDir(File dir, String name) throws IOException
  {
    String base = dir.getCanonicalPath();
    String target = new File(dir, name).getCanonicalPath();
    // The separator suffix stops a sibling such as "filesX" from passing as inside "files".
    return target.equals(base) || target.startsWith(base + File.separator);
  }
}
