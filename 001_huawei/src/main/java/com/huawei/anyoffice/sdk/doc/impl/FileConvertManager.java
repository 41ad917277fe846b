/*
 * Prepares HTML pages that a WebView can load for a file, serves files from the sandbox as
 * WebResourceResponse objects, and tells whether a source file was already converted, using a
 * cache map read from a serialized file. One static FileConvertManagerProxy, bound to one outer
 * FileConvertManager, is handed out by asInterface. Every proxy method therefore reads and writes
 * the same outer fields: context, workPath, imgPath, convertTmpDirectory and cacheMap. The
 * directory paths are derived from context, so setContext has to come first, and
 * updateTempDirWithIsEnc has to come before getLoadingImgPath. Page writers first remove the
 * per-file directory, then recreate it, then save the page as
 * convertTmpDirectory/prefix[/sub]/prefix.html.
 */
package com.huawei.anyoffice.sdk.doc.impl;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.huawei.anyoffice.sdk.doc.api.FileConvertAPI;
import com.huawei.anyoffice.sdk.doc.api.SInterface;
import com.huawei.anyoffice.sdk.doc.bean.DocCacheObj;
import com.huawei.anyoffice.sdk.doc.util.EncodingDetect;
import com.huawei.anyoffice.sdk.doc.util.FileConvertUtil;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * convert file
 * 
 */
public class FileConvertManager
{

    public static final String DC_DIR = "tmp/dc/";

    public static final String DC_DIR_ENC = "tmp/dcEnc/";

    /**
     * shared proxy instance
     */
    private static FileConvertManagerProxy sProxy = new FileConvertManager().new FileConvertManagerProxy();

    /**
     * Inner class, so each proxy method works on the outer instance that created it, which is the
     * static one behind sProxy.
     */
    public class FileConvertManagerProxy
            implements FileConvertAPI, SInterface<FileConvertManagerProxy>
    {

        /**
         * Returns this same proxy, the object that the static asInterface also returns.
         */
        public FileConvertManagerProxy asInterface()
        {
            return this;
        }

        public String convertFile2HtmlPage(String strFilePath, String strTargetFileName)
        {

            // strFilePath becomes the img src of the generated page, and strTargetFileName decides
            // the output directory and file name.
            return getLoadHtmlPage(strFilePath, strTargetFileName);
        }

        public void updateTempDirWithIsEnc(boolean isEnc) throws SDCardUnmountedException
        {
            // Re-resolves workPath from the current context. This can throw
            // SDCardUnmountedException from FileConvertUtil.
            initTempDirectory();

        }

        public void setContext(Context context)
        {
            // Set this before any directory, cache or loading-image lookup, since each of them
            // reads context.
            setMainContext(context);

        }

        public boolean isFileConverted(String strFilePath)
        {
            // True only when the cache holds the path and the recorded size matches the file's
            // current sandbox length.
            return isConverted(strFilePath);
        }

        public String getConvertTmpDir()
        {
            return getConvertTmpDirectory();
        }

        public boolean isFileExist(String fileName)
        {
            return FileConvertUtil.isExist(fileName);
        }

        /**
         * Writes a placeholder page that shows imgPath as a centred background. Every 2 seconds it
         * calls docviewer.openUrl(firstPageUrl) if the WebView has exposed a docviewer object.
         * Returns the saved page path, or null for an empty file name or a failed write.
         */
        public String getLoadingHtmlPage(String strFileName, String imgPath,
                String firstPageUrl, String firstPageName)
        {
            String strPath = null;
            if(!TextUtils.isEmpty(strFileName))
            {
                // imgPath and firstPageUrl are passed for the template's two %s slots: the
                // background image first, then the polled URL. The doubled percent signs stand for
                // literal CSS percentages.
                byte[] htmlData = FileConvertUtil.getHtmlBuffer("<!DOCTYPE HTML><html manifest='' lang='zh-CN'><head><meta charset='UTF-8'><style type='text/css'>html, body {height: 100%%;background-color: #FFFFFF;margin: 0;}.loading {position: absolute;top: 0;left: 0;width: 100%%;height: 100%%;background-image: url(%s);background-repeat: no-repeat;background-position-x: 50%%;background-position-y: 40%%;}</style><script>function webviewopen(url){if(typeof docviewer !='undefined'){docviewer.openUrl(url);}}function freshenPage(){setInterval(function(){webviewopen('%s');},2000);}</script></head><body onload='freshenPage()'><div id='loading'><div class='loading'></div></div></body></html>",
                        imgPath, firstPageUrl);
                // Removing the directory first and then recreating it clears any earlier output
                // for this file. The save still runs whatever createDir returns.
                removeDir(strFileName);
                createDir(strFileName);
                // firstPageName is used as a subdirectory, so the page lands at
                // convertTmpDirectory/prefix/firstPageName/prefix.html.
                strPath = saveHtmlPage(strFileName, firstPageName, htmlData);

            }
            return strPath;
        }

        public String getLoadingImgPath(String imgPath)
        {
            // The path is resolved only on the first call and cached on the outer instance. Later
            // calls return the cached value whatever imgPath they pass.
            if (TextUtils.isEmpty(FileConvertManager.this.imgPath))
            {
                // Needs both context and workPath, so setContext and updateTempDirWithIsEnc must
                // already have run.
                FileConvertManager.this.imgPath = FileConvertUtil.getLoadingImgFilePath(context,
                        workPath, imgPath);
            }
            return FileConvertManager.this.imgPath;

        }

        /**
         * Reads the whole sandboxed file into memory and wraps it as a stream for the WebView.
         * Returns null if the length is zero or negative, or if the open or the read fails.
         */
        public WebResourceResponse createWebResourceResource(String fileURI)
        {

            WebResourceResponse webResourceResponse = null;
            Log.i("SecReader", "FileConvertManager -> createWebResourceResource start" + " filePath:" + fileURI);
            FileSecurity sandboxFile = new FileSecurity();
            int fileLen = sandboxFile.fsGetFileLength(fileURI);
            // Covers an empty file as well as a length lookup that failed with zero or a negative
            // value.
            if (fileLen <= 0)
            {
                Log.i("SecReader", "FileConvertManager -> createWebResourceResource fileLen <= 0");
                return webResourceResponse;
            }

            if (!sandboxFile.fsOpenFile(fileURI, "r"))
            {
                Log.i("SecReader", "FileConvertManager -> createWebResourceResource can not open file");
                return webResourceResponse;
            }

            // The buffer matches the reported length, so the whole file is held in memory at once.
            byte[] fileBuffer = new byte[fileLen];

            if (!sandboxFile.fsReadFile(fileBuffer))
            {
                Log.i("SecReader", "FileConvertManager -> createWebResourceResource can not read file");
                // The file is closed before the early return, so a failed read does not leave it
                // open.
                sandboxFile.fsCloseFile();
                return webResourceResponse;
            }
            sandboxFile.fsCloseFile();

            ByteArrayInputStream isFile = new ByteArrayInputStream(fileBuffer);
            Log.i("SecReader", "FileConvertManager -> createWebResourceResource fileBuffer.length:" + fileBuffer.length);
            // The image checks run in this order and the first match wins. Anything that matches
            // none of them is treated as text.
            if (FileConvertUtil.isImageType(fileURI))
            {
                webResourceResponse = new WebResourceResponse("image/jpeg", "utf-8",
                        isFile);

            }
            else if (FileConvertUtil.isPngType(fileURI))
            {
                webResourceResponse = new WebResourceResponse("image/png", "utf-8",
                        isFile);
            }
            else if (FileConvertUtil.isGifType(fileURI))
            {
                webResourceResponse = new WebResourceResponse("image/gif", "utf-8",
                        isFile);
            }
            else if (FileConvertUtil.isBmpType(fileURI))
            {
                webResourceResponse = new WebResourceResponse("image/bmp", "utf-8",
                        isFile);
            }
            else if (FileConvertUtil.isTifType(fileURI))
            {
                webResourceResponse = new WebResourceResponse("image/tif", "utf-8",
                        isFile);
            }
            else
            {
                // Text files get the charset that EncodingDetect finds in the bytes. A detected
                // BIG5 or ASCII, in any case, is replaced by GBK.
                String fileCode = EncodingDetect.getEncode(fileBuffer);
                Log.i("SecReader", "FileConvertManager -> createWebResourceResource fileCode:" + fileCode);
                if (fileCode.equalsIgnoreCase("BIG5") || fileCode.equalsIgnoreCase("ASCII"))
                {
                    fileCode = "GBK";
                }
                // Plain text is the default; only isHtmlType switches the response to text/html.
                String mimeType = "text/plain";
                if (FileConvertUtil.isHtmlType(fileURI))
                {
                    mimeType = "text/html";
                }
                webResourceResponse = new WebResourceResponse(mimeType, fileCode,
                        isFile);
            }
            return webResourceResponse;

        }

        public String getImgLoadHtmlMode(String srcImagePath)
        {
            return FileConvertUtil.getImgeLoadHtmlMode(null);
        }

        /**
         * read txt file,return string content
         */
        public String readFromTxtFile(String fileURI)
        {
            // Uses the same length, open, read and close steps as createWebResourceResource, then
            // decodes the bytes with the detected charset and the same BIG5/ASCII-to-GBK swap.
            // Returns null on any failure.
            String contentStr = null;
            Log.i("SecReader", "FileConvertManager -> readFromFile start" + " filePath:" + fileURI);
            FileSecurity sandboxFile = new FileSecurity();
            int fileLen = sandboxFile.fsGetFileLength(fileURI);
            if (fileLen <= 0)
            {
                Log.i("SecReader", "FileConvertManager -> readFromFile" + " fileLen <= 0");
                return contentStr;
            }

            if (!sandboxFile.fsOpenFile(fileURI, "r"))
            {
                Log.i("SecReader", "FileConvertManager -> readFromFile" + " cannot open file");
                return contentStr;
            }

            byte[] fileBuffer = new byte[fileLen];

            if (!sandboxFile.fsReadFile(fileBuffer))
            {
                Log.i("SecReader", "FileConvertManager -> readFromFile" + " cannot read file");
                sandboxFile.fsCloseFile();
                return contentStr;
            }
            sandboxFile.fsCloseFile();

            String fileCode = EncodingDetect.getEncode(fileBuffer);
            if (fileCode.equalsIgnoreCase("BIG5") || fileCode.equalsIgnoreCase("ASCII"))
            {
                fileCode = "GBK";
            }
            Log.i("SecReader", "FileConvertManager -> readFromFile" + " fileCode:" + fileCode);
            try
            {
                // An unknown charset name throws UnsupportedEncodingException, which leaves
                // contentStr null.
                contentStr = new String(fileBuffer, fileCode);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            return contentStr;
        }
    }

    /**
     * All callers get the same proxy, and so they share the one outer instance's state.
     */
    public static FileConvertManagerProxy asInterface()
    {
        return sProxy;
    }

    /**
     * Set through the proxy's setContext. Used to resolve every directory path.
     */
    private Context context;

    // storage converting file directory
    public String convertTmpDirectory;

    /**
     * Filled by initTempDirectory and read by getLoadingImgPath.
     */
    private String workPath;

    /**
     * Cached loading-image path, resolved once.
     */
    private String imgPath;

    /**
     * Loaded lazily by getCacheMap. Maps source file paths to cached conversion records.
     */
    private HashMap<String, DocCacheObj> cacheMap = null;

    /**
     * Location of the serialized cache file, resolved once from context.
     */
    private String serialFileDirectory;

    private void setMainContext(Context context)
    {
        this.context = context;
    }

    /**
     * initTempDirectory
     */
    private void initTempDirectory() throws SDCardUnmountedException
    {

        workPath = FileConvertUtil.fsGetWorkingPath(context);

    }

    /**
     * Deletes convertTmpDirectory/prefix/ when it exists. Returns false in every case, and its
     * callers ignore the result.
     */
    private boolean removeDir(String targetFileName)
    {
        boolean result = false;

        if (!TextUtils.isEmpty(targetFileName))
        {
            // Resolves the temp directory lazily. If it stays null, nothing is removed.
            if (null == convertTmpDirectory)
            {
                convertTmpDirectory = getConvertTmpDirectory();
            }

            if (null != convertTmpDirectory)
            {

                StringBuilder removeDirTemp = new StringBuilder();

                removeDirTemp.append(convertTmpDirectory);
                removeDirTemp.append(File.separator);

                removeDirTemp.append(FileConvertUtil.getFileNamePrefix(targetFileName));
                removeDirTemp.append(File.separator);

                FileSecurity sandboxFile = new FileSecurity();

                if (sandboxFile.isExist(removeDirTemp.toString()))
                {

                    sandboxFile.fsRemove(removeDirTemp.toString());

                }

            }

        }

        return result;
    }

    /**
     * create the directory by file name
     * 
     */
    private boolean createDir(String targetFileName)
    {
        // Makes sure convertTmpDirectory/prefix exists. Returns true if it already existed or was
        // just created, and false for an empty name, an unresolved temp directory or a failed
        // create.
        boolean result = false;

        Log.i("SecReader", "FileConvertManager -> createDir start");
        Log.i("SecReader", "FileConvertManager -> createDir fileName:" + targetFileName);

        if (!TextUtils.isEmpty(targetFileName))
        {
            if (null == convertTmpDirectory)
            {
                // Uses the same lookup as getConvertTmpDirectory and stores the result in the same
                // field.
                convertTmpDirectory = FileConvertUtil.getConvertTmpDirectory(context);
            }

            Log.i("SecReader", "FileConvertManager -> createDir convertTmpDirectory:" + convertTmpDirectory);

            if (null != convertTmpDirectory)
            {

                StringBuilder createDirTemp = new StringBuilder();

                createDirTemp.append(convertTmpDirectory);
                createDirTemp.append(File.separator);

                createDirTemp.append(FileConvertUtil.getFileNamePrefix(targetFileName));

                FileSecurity fsFile = new FileSecurity();
                if (!fsFile.isExist(createDirTemp.toString()))
                {

                    result = fsFile.fsCreateDir(createDirTemp.toString());

                }
                else
                {
                    result = true;
                }

            }

        }

        return result;
    }

    /**
     * @param strFileName
     *            the target file need loading,include the path
     * @param strTargetFileName
     *            the target htmlpage name need to be constructed,generally
     *            it is the same as the original file name
     * @return String
     */
    public String getLoadHtmlPage(String strFileName, String strTargetFileName)
    {

        // Writes an HTML page that shows strFileName as a centred image no wider than the
        // viewport. Returns the page path, or null if the directory could not be created or the
        // write failed.
        Log.i("SecReader", "FileConvertManager -> getLoadHtmlPage start");
        Log.i("SecReader", "FileConvertManager -> getLoadHtmlPage filePath:" + strFileName + "," + "fileName:" + strTargetFileName);

        String strPath = null;

        byte[] htmlData = FileConvertUtil.getHtmlBuffer("<html><head><meta charset='UTF-8'><meta name='viewport' content='width=device-width'><style type='text/css'>#main{width:100%%;height:100%%;text-align:center;}#main img{max-width:100%%}</style></head><body marginheight='0px' marginwidth='0px'><div id='main'><img src='%s'/></div></body></html>",
                strFileName);

        // The directory is cleared first and the page is saved only when createDir succeeds.
        removeDir(strTargetFileName);
        if(createDir(strTargetFileName))
        {
            strPath = saveHtmlPage(strTargetFileName, null, htmlData);
        }

        return strPath;

    }

    /**
     * write the html data under the converting directory of targetFileName,
     * optionally inside the sub directory targetPathDirName
     * 
     */
    public synchronized String saveHtmlPage(String targetFileName, String targetPathDirName,
            byte[] htmlData)
    {

        // Synchronized on the outer instance, and since all callers share that instance, page
        // writes happen one at a time. convertTmpDirectory must already be set, which removeDir or
        // createDir does first. Returns null for an empty name, empty or null data, or a failed
        // write.
        Log.i("SecReader", "FileConvertManager -> saveHtmlPage start");

        String htmlPath = null;

        if (!TextUtils.isEmpty(targetFileName))
        {
            if ((null != htmlData) && (0 != htmlData.length))
            {
                StringBuilder htmlPathTemp = new StringBuilder();
                String htmlFileName = FileConvertUtil.getFileNamePrefix(targetFileName);
                if(TextUtils.isEmpty(targetPathDirName))
                {
                    htmlPathTemp.append(convertTmpDirectory);
                    htmlPathTemp.append(File.separator);
                    htmlPathTemp.append(htmlFileName);
                    htmlPathTemp.append(File.separator);
                    htmlPathTemp.append(htmlFileName);
                    htmlPathTemp.append(".html");
                }
                else
                {
                    htmlPathTemp.append(convertTmpDirectory);
                    htmlPathTemp.append(File.separator);
                    htmlPathTemp.append(htmlFileName);
                    htmlPathTemp.append(File.separator);
                    htmlPathTemp.append(targetPathDirName);
                    htmlPathTemp.append(File.separator);
                    htmlPathTemp.append(htmlFileName);
                    htmlPathTemp.append(".html");
                }

                htmlPath = htmlPathTemp.toString();
                boolean writeFile = FileConvertUtil.writeFileFromBuffer(htmlPath, htmlData);

                // A failed write returns null rather than a path that does not exist.
                if (!writeFile)
                {
                    htmlPath = null;
                }
                Log.i("SecReader", "FileConvertManager -> saveHtmlPage htmlPath:" + htmlPath);
            }

        }

        return htmlPath;
    }

    /**
     * check the file is converted
     */
    public boolean isConverted(String srcFilePath)
    {

        // A cached entry counts only if the file's size has not changed since it was recorded; any
        // change in length makes it count as not converted.
        boolean bResult = false;

        HashMap<String, DocCacheObj> cachMap = getCacheMap();
        if (null == cachMap)
        {

            return false;
        }

        if (cachMap.containsKey(srcFilePath))
        {

            FileSecurity sandboxFile = new FileSecurity();
            int fileLen = sandboxFile.fsGetFileLength(srcFilePath);

            // The sandbox length is looked up only for paths that are in the cache.
            if (cachMap.get(srcFilePath).getFileSize() == fileLen)
            {
                bResult = true;
            }
        }

        return bResult;
    }

    /**
     * Loads the map on the first call and then keeps returning that same map.
     */
    public HashMap<String, DocCacheObj> getCacheMap()
    {

        if (null == cacheMap)
        {
            cacheMap = initCacheMap();
        }

        return cacheMap;
    }

    /**
     * Reads and deserializes the cache file when it exists. A missing file, or a corrupt stream,
     * an unknown class or an IO error, gives a new empty map instead.
     */
    private HashMap<String, DocCacheObj> initCacheMap()
    {
        if (null == this.serialFileDirectory)
        {
            // Requires context. The path is kept for later calls even when the file does not exist
            // yet.
            this.serialFileDirectory = FileConvertUtil.getSerialFileDirectory(context);

        }

        if (null != this.serialFileDirectory && FileConvertUtil.isExist(this.serialFileDirectory))
        {
            try
            {
                byte[] readFile = FileConvertUtil.fsReadFile(this.serialFileDirectory);
                return FileConvertUtil.deserializeCacheMap(readFile);

            }
            catch (StreamCorruptedException e)
            {
                e.printStackTrace();
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        return new HashMap<String, DocCacheObj>();
    }

    /**
     * getConvertTmpDirectory helper function, resolves the directory only once
     * 
     */
    private String getConvertTmpDirectory()
    {

        // Resolved once; a null result is retried on the next call because the field stays null.
        if (null == convertTmpDirectory)
        {

            convertTmpDirectory = FileConvertUtil.getConvertTmpDirectory(context);

        }

        return convertTmpDirectory;
    }

}
