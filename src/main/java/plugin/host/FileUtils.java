/*
 * File helpers: copyStreamToFile writes a whole input stream to a path and creates its parent
 * folders, and copyFile opens a source file and delegates to it. Both report success as a boolean
 * instead of throwing, and the delete helpers ignore whether removal succeeded.
 */
package plugin.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{
    public static boolean copyStreamToFile(InputStream inputStream, String filePath)
    {
        boolean bRet = false;

        FileOutputStream os = null;
        File targetFile = null;

        try
        {
            int byteCount = 0;
            byte[] buffer = new byte[1024 * 48];

            targetFile = new File(filePath);
            // A path with no parent directory makes getParentFile return null; the resulting
            // exception is caught and false is returned.
            targetFile.getParentFile().mkdirs();
            targetFile.createNewFile();

            // FileOutputStream truncates an existing file, so the target is overwritten rather
            // than appended to.
            os = new FileOutputStream(targetFile);
            while ((byteCount = inputStream.read(buffer)) != -1)
            {
                os.write(buffer, 0, byteCount);
            }
            os.flush();
            // True is set only after every chunk is written and flushed; a failure midway leaves a
            // partial file and returns false.
            bRet = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (os != null)
                {
                    os.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                // The caller's stream is closed here as well, so callers must not reuse it after
                // this method returns.
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return bRet;
    }

    public static boolean copyFile(String srcFilePath, String dstFilePath)
    {
        boolean bRet = false;

        try
        {
            InputStream inStream = new FileInputStream(new File(srcFilePath));
            // Ownership of inStream passes to copyStreamToFile, which closes it.
            bRet = copyStreamToFile(inStream, dstFilePath);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        return bRet;
    }

    public static void deleteFile(File file)
    {
        if (file.exists())
            file.delete();
    }

    public static void deleteFileByPath(String filePath)
    {
        deleteFile(new File(filePath));
    }
}
