/*
 * Reads and writes single-text-file caches in a "store" folder on external storage, under names
 * that begin with "/" such as the Chinese and English list files. saveToRom creates the folder and
 * file when needed and overwrites the content, and readToRom returns only the first line, or null
 * when the file is absent. I/O errors are printed, not thrown.
 */
package huawei.w3.meapstore.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileService
{
    /**
     * Resolved once when the class loads.
     */
    private static String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String PATH = "/store";
    
    public final static String FILE_NAME_ZH = "/store_zh.txt";
    
    public final static String FILE_NAME_EN = "/store_en.txt";

    /**
     * Only the first line is read, so the saved content is expected to be a single line.
     */
    public static String readToRom(String fileName)
    {
        String json = null;
        BufferedReader reader = null;
        File file = new File(ROOT + PATH + fileName);

        if (file.exists())
        {
            try
            {
                reader = new BufferedReader(new FileReader(file));
                json = reader.readLine();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * mkdirs makes the folder if needed; createNewFile leaves an existing file untouched.
     */
    public static File createFile(String fileName)
    {
        File file = new File(ROOT + PATH);
        file.mkdirs();
        if (file.exists())
        {
            try
            {

                file = new File(ROOT + PATH + fileName);
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return file;
    }
    /**
     * True for any entry at that path, file or folder; null names give false.
     */
    public static boolean isFile(String fileName)
    {
        if(fileName!=null)
        {
            File file = new File(ROOT + PATH + fileName);
            if(file.exists())
                return true;
            else
                return false;
        }
        else
            return false;
    }

    /**
     * FileWriter truncates the file, so each call replaces the earlier content; the writer is
     * closed in finally.
     */
    public static void saveToRom(String fileName, String appList)
    {

        File file = new File(ROOT + PATH + fileName);

        if (!file.exists())
        {
            file = createFile(fileName);
        }

        BufferedWriter writer = null;

        try
        {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(appList);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
}
