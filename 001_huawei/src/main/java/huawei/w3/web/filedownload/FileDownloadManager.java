/*
 * Keeps a database record of URLs that have already been downloaded so that a caller can skip a
 * repeat download. Each URL is stored as the hex form of its UTF-8 bytes. insertUrl, isExistUrl
 * and deleteUrl all encode their argument this way before touching the table, and selectUrl
 * decodes the stored hex back into text. All four methods go through the one instance returned by
 * getInstance and its DBHelper.
 */
package huawei.w3.web.filedownload;

import huawei.w3.utility.DBHelper;
import huawei.w3.utility.RLUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * 管理已经下载过的文件的工具类，将已经下载过的文件的url添加到数据库，
 * 下次再下载该url的文件的时候先在数据库中查找是否下载过，若下载过就不需要下载了
 * 
 */
public class FileDownloadManager
{
    private DBHelper dbHelper = DBHelper.getDBHelper();

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static FileDownloadManager fileDownloadManager = null;

    public static FileDownloadManager getInstance()
    {
        if (fileDownloadManager == null)
        {
            // Built only on the first call; every later call returns this same object.
            fileDownloadManager = new FileDownloadManager();
        }

        return fileDownloadManager;
    }

    private FileDownloadManager()
    {
    }

    /**
     * 插入一条下载过的文件的URL到web通用的数据库中， insert history record!
     */
    public void insertUrl(String url)
    {
        try
        {
            // Encode url to byte and then change byte to HEX in string
            // form.
            FileItem fileItem = new FileItem();

            // The lookup and delete methods use the same encoding, so a record matches only when
            // the URL text is equal byte for byte.
            fileItem.url = RLUtility.byte2hex(url.getBytes("UTF-8"));

            // Save time is the epoch milliseconds written as a decimal string.
            fileItem.savetime = "" + new Date().getTime();
            dbHelper.insert(fileItem, DBHelper.FILE_DOWNLOADED_TABLE, null);
        }
        catch (Exception e)
        {
            // Any failure is only printed, so the caller gets no sign that nothing was stored.
            e.printStackTrace();
        }
    }

    /**
     * 判断某个URl是否已经存在于已下载文件表中
     */
    public boolean isExistUrl(String url)
    {
        FileItem fileItem = null;
        try
        {
            url = RLUtility.byte2hex(url.getBytes("UTF-8"));
            // A non-null row from select_Obj counts as found.
            fileItem = (FileItem) dbHelper.select_Obj(DBHelper.FILE_DOWNLOADED_TABLE, FileItem.class, "url" + "='" + url + "'");
        }
        catch (Exception e)
        {
            // On failure fileItem stays null, so an error reads as "not downloaded".
            e.printStackTrace();
        }
        if (fileItem != null)
        {
            return true;
        }
        return false;
    }

    /**
     * 删除某个url
     */
    public void deleteUrl(String url)
    {
        try
        {
            // 与插入时相同，以HEX形式存储的url
            String deletedInfo = RLUtility.byte2hex(url.getBytes("UTF-8"));
            dbHelper.delete_fav(DBHelper.FILE_DOWNLOADED_TABLE, "url" + "=?", new String[] { deletedInfo });
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 从已下载文件表中读取所有的记录
     */
    public ArrayList<FileItem> selectUrl()
    {
        ArrayList<FileItem> downloadItems = new ArrayList<FileItem>();

        try
        {
            downloadItems = dbHelper.select(DBHelper.FILE_DOWNLOADED_TABLE, FileItem.class, null, 0, 1000);
        }
        catch (Exception e)
        {
            // If the select fails, the empty list created above is returned.
            e.printStackTrace();
        }

        for (int i = 0; i < downloadItems.size(); i++)
        {
            byte[] item = RLUtility.hex2byte(downloadItems.get(i).url);
            // Replaces each stored hex value in place with the decoded URL text, so callers get
            // readable URLs.
            downloadItems.get(i).url = new String(item);
        }
        return downloadItems;
    }

}
