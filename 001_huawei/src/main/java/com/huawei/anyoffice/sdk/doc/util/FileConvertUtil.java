/*
 * Builds sandbox directories on external storage, fills HTML page templates and moves file content
 * to and from FileSecurity in fixed-size blocks. Writes come in through writeFileFromBuffer as 512
 * KiB pieces. writeFileByEncrypt collects these pieces in the static singleWriteFileObj until the
 * last piece triggers one whole-file write. Reads go the other way: readFileByDecrypt loads the
 * whole file into the static singleReadFileObj once, and readFileBlock hands it back in 1 MiB
 * slices. Both holders are static and shared by every caller, so the block calls for one file have
 * to run in order, one file at a time. The class also serializes the cache map, copies the loading
 * GIF out of assets and tests file names for extensions.
 */
package com.huawei.anyoffice.sdk.doc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.huawei.anyoffice.sdk.doc.bean.DocCacheObj;
import com.huawei.anyoffice.sdk.doc.bean.ReadFileObj;
import com.huawei.anyoffice.sdk.doc.bean.WriteFileObj;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.Formatter;
import java.util.HashMap;

public class FileConvertUtil {

    /**
     * Subdirectory under the working path where getLoadingImgFilePath places the loading image.
     */
    public static final String ICON_DIR = "ICON";

    // CHECKSTYLE:OFF
    public static final String htmlMode = "<!DOCTYPE HTML><html manifest='' lang='zh-CN'>"
            + "<head><meta charset='UTF-8'><style type='text/css'>"
            + "html, body {height: 100%%;background-color: #FFFFFF;margin: 0;}"
            + ".loading {position: absolute;top: 0;left: 0;width: 100%%;height: 100%%;"
            + "background-image: url(%s);background-repeat: no-repeat;background-position-x: 50%%;"
            + "background-position-y: 40%%;}</style><script>function webviewopen(url){if(typeof docviewer "
            + "!='undefined'){docviewer.openUrl(url);}}function freshenPage(){setInterval(function(){webviewopen('%s');},2000);}</script>"
            + "</head><body onload='freshenPage()'><div id='loading'><div class='loading'></div>"
            + "</div></body></html>";

    // CHECKSTYLE:ON
    public static final String imgHtmlMode = "<html><head><meta charset='UTF-8'>"
            + "<meta name='viewport' content='width=device-width'>"
            + "<style type='text/css'>#main{width:100%%;height:100%%;text-align:center;}#main img{"
            + "max-width:100%%}</style></head><body marginheight='0px' marginwidth='0px'>"
            + "<div id='main'><img src='%s'/></div></body></html>";

    /**
     * Piece size for writeFileFromBuffer and writeFileByEncrypt; 512 * 1024 = 524,288 bytes, and
     * both compute offsets as index times this value, so they must agree on it.
     */
    public static final int DC_MAX_WRITE_LEN = 512 * 1024;
    /**
     * Slice size handed out by readFileBlock and the stride readFileToBuffer uses for offsets;
     * 1024 * 1024 = 1,048,576 bytes.
     */
    public static final int DC_MAX_READ_LEN = 1024 * 1024;

    /**
     * Fixed name the asset copy is written under, whatever asset name getLoadingImgFilePath is
     * given.
     */
    public static final String LOADING_IMG_FILENAME = "process_dc.gif";
    public static final String HTML_EXT = ".html";
    // CHECKSTYLE:OFF
    public static final String imgeTypeLoadMode = "<html><head><script type=\"text/javascript\">"
            + "function showImage() {document.body.style.backgroundImage=\"url('%s')\";}"
            + "</script></head><body id=\"b\" onload=\"showImage()\" marginheight=\"0px\" marginwidth=\"0px\""
            + "style=\"background-color: #000; background-position: center; background-repeat: no-repeat;"
            + " background-size: 100%%;\" ></body></html>";

    // CHECKSTYLE:ON
    /**
     * 单例模式
     */
    private static WriteFileObj singleWriteFileObj = new WriteFileObj();
    /**
     * 单例模式
     */
    private static ReadFileObj singleReadFileObj = new ReadFileObj();

    /**
     * 返回沙箱存储位置
     *
     * @param context context
     * @return 文件路径
     * @throws SDCardUnmountedException 异常
     */
    public static String fsGetWorkingPath(Context context) throws SDCardUnmountedException {
        // Only mounted external storage yields a path; any other state, or an IOException while
        // canonicalizing, ends in the SDCardUnmountedException at the bottom.
        Log.i("SecReader", "fsGetWorkingPath start state:" + Environment.getExternalStorageState());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String sdcardDirectory = Environment.getExternalStorageDirectory().getCanonicalPath();
                Log.i("SecReader", "sdcardDirectory :" + sdcardDirectory);
                PackageManager pm = context.getPackageManager();
                // The directory is named after the app's visible label, not its package name, so a
                // different label gives a different directory.
                CharSequence tmp = context.getApplicationInfo().loadLabel(pm);
                String appId = tmp.toString();
                File workingFileDirectory = new File(sdcardDirectory + File.separator + appId);
                if (!workingFileDirectory.exists()) {
                    // A failed mkdirs is only logged; the path is still returned, so callers may
                    // get a directory that does not exist.
                    if (!workingFileDirectory.mkdirs()) {
                        Log.i("SecReader", "mkdirs error sdcardDirectory :" + sdcardDirectory);
                    }
                }
                return workingFileDirectory.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw new SDCardUnmountedException();
    }

    /**
     * 获取转换的临时文件的路径
     *
     * @param context 上下文
     * @return 目录
     */
    public static String getConvertTmpDirectory(Context context) {
        // Same directory as fsGetWorkingPath plus a "tmp" child, but this method returns null
        // instead of throwing when storage is not mounted or canonicalizing fails.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String sdcardDirectory = Environment.getExternalStorageDirectory().getCanonicalPath();
                PackageManager pm = context.getPackageManager();
                CharSequence tmp = context.getApplicationInfo().loadLabel(pm);
                String appId = tmp.toString();
                File convertTmpDir = new File(sdcardDirectory + File.separator + appId + File.separator + "tmp");
                if (!convertTmpDir.exists()) {
                    if (!convertTmpDir.mkdirs()) {
                        Log.e("SecReader.TAG", "FileConvertUtil -> file mkdirs failed");
                    }
                }
                return convertTmpDir.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取html 文件的字节流数组
     *
     * @param model html骨架
     * @param args  html参数
     * @return 参数填充后的字节流数组(UTF-8编码)
     * @see String#format(String, Object...)
     */
    public static byte[] getHtmlBuffer(final String model, final String... args) {
        /* 填充html内容到缓冲 */
        byte[] htmlBufferbk = null;
        StringBuffer htmlBuffer = new StringBuffer();
        Formatter fmt = new Formatter(htmlBuffer);
        // The array is spread as varargs, so each string fills one %s in order, and the templates
        // write literal percent signs as %%. htmlMode takes two arguments: the loading image URL,
        // then the URL its page passes to docviewer.openUrl every 2000 ms. imgHtmlMode and
        // imgeTypeLoadMode take one; too few arguments make Formatter throw
        // MissingFormatArgumentException.
        fmt.format(model, (Object[]) args);
        try {
            // Every Java platform must support UTF-8, so the null fallback is not reached in
            // practice.
            htmlBufferbk = htmlBuffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return htmlBufferbk;
    }

    /**
     * 获取带去除后缀的文件名称
     *
     * @param name 文件名称
     * @return 去除后缀的文件名称，为空时返回null
     */
    public static String getFileNamePrefix(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Only the last dot counts: "report.v2.docx" becomes "report.v2", a name without a dot
        // comes back unchanged, and ".bashrc" becomes the empty string.
        int index = name.lastIndexOf(".");
        if (index != -1) {
            name = name.subSequence(0, index).toString();
        }
        return name;
    }

    /**
     * 分块加密写缓存文件
     *
     * @param dstHtmlPath 目标文件路径
     * @param srcBuffer 文件内容
     * @return 是否写入成功
     */
    public static boolean writeFileFromBuffer(String dstHtmlPath, byte[] srcBuffer) {
        // Splits srcBuffer into 512 KiB pieces and passes each with the total length, so
        // writeFileByEncrypt can tell which piece is last. For example, 1,200,000 bytes gives
        // pieces at 0, 524,288 and 1,048,576 of 524,288, 524,288 and 151,424 bytes. A null buffer
        // throws NullPointerException here; an empty one skips the loop and returns true without
        // writing.
        int start = 0;
        int end = 0;
        int fileLen = srcBuffer.length;

        /* 每次执行写操作减少缓冲 */
        for (int j = 0; fileLen > j * DC_MAX_WRITE_LEN; j++) {
            start = j * DC_MAX_WRITE_LEN;
            end = fileLen - start;
            // 本次写入长度不超过 DC_MAX_WRITE_LEN
            end = (end > DC_MAX_WRITE_LEN ? DC_MAX_WRITE_LEN : end);
            byte[] dstBuffer = new byte[end];
            System.arraycopy(srcBuffer, start, dstBuffer, 0, dstBuffer.length);
            boolean writeResult = writeFileByEncrypt(dstHtmlPath, dstBuffer, fileLen);
            // Stops at the first piece that fails and reports false for the whole file.
            if (!writeResult) {
                return false;
            }
        }

        return true;
    }

    private static boolean writeFileByEncrypt(String fileName, byte[] content, int fileLen) {
        /* 方法起始添加日志 */
        Log.i("SecReader", "FileConvertUtil -> writeFileByEncrypt start fileName:" + fileName);
        // Rejects empty names, empty pieces and non-positive totals before touching the shared
        // state.
        if (TextUtils.isEmpty(fileName) || content == null || content.length == 0 || fileLen <= 0) {
            return false;
        }
        Log.i("SecReader", "FileConvertUtil -> writeFileByEncrypt start buffer.length:" + content.length);
        // A different name (compared ignoring case) or a different total length starts a new
        // full-size buffer with writeIndex 0. Otherwise the piece continues the file already being
        // gathered.
        if (!fileName.equalsIgnoreCase(singleWriteFileObj.getFileName()) || fileLen != singleWriteFileObj.getFileLen()) {
            singleWriteFileObj.setFileName(fileName);
            singleWriteFileObj.setFileLen(fileLen);
            singleWriteFileObj.setFileContent(new byte[fileLen]);
            singleWriteFileObj.setWriteIndex(0);
        }
        // A piece is the last one when the total does not exceed the end of its slot. With
        // 1,200,000 bytes, index 0 checks 524,288 and index 1 checks 1,048,576, both smaller, so
        // those pieces are stored. Index 2 checks 1,572,864, which is not smaller, so the file is
        // written.
        if (fileLen > (singleWriteFileObj.getWriteIndex() + 1) * DC_MAX_WRITE_LEN) {
            System.arraycopy(content, 0, singleWriteFileObj.getFileContent(),
                    singleWriteFileObj.getWriteIndex() * DC_MAX_WRITE_LEN, content.length);
            singleWriteFileObj.setWriteIndex(singleWriteFileObj.getWriteIndex() + 1);
        } else {
            // The last piece is copied in first, then the whole buffer goes to FileSecurity in a
            // single write in "w+" mode.
            System.arraycopy(content, 0, singleWriteFileObj.getFileContent(),
                    singleWriteFileObj.getWriteIndex() * DC_MAX_WRITE_LEN, content.length);
            FileSecurity fsm = new FileSecurity();
            if (!fsm.fsOpenFile(fileName, "w+")) {
                Log.i("SecReader", "FileConvertUtil -> cannot fsOpenFile");
                return false;
            }
            // The file is closed on both outcomes, but the shared holder is reset only after a
            // successful write.
            if (!fsm.fsWriteFile(singleWriteFileObj.getFileContent())) {
                fsm.fsCloseFile();
                Log.i("SecReader", "FileConvertUtil -> cannot fsWriteFile");
                return false;
            } else {
                fsm.fsCloseFile();
                singleWriteFileObj.reset();
                return true;
            }
        }
        // Pieces before the last report true even though nothing has reached the file yet.
        return true;
    }

    /**
     * 获取序列化文件路径
     *
     * @param c 上下文
     * @return 序列化文件路径，SD卡未挂载时返回null
     */
    public static String getSerialFileDirectory(Context c) {
        String diretory;
        try {
            diretory = fsGetWorkingPath(c);
        } catch (SDCardUnmountedException e) {
            e.printStackTrace();
            return null;
        }

        // The added suffix carries its own inner slash; checking the ending avoids a doubled
        // separator when the working path already ends in one.
        if (diretory.endsWith(File.separator)) {
            diretory += "tmp/dcCache";
        } else {
            diretory += File.separator + "tmp/dcCache";
        }

        return diretory;
    }

    /**
     * 判断文件是否存在
     *
     * @param file 文件路径
     * @return 是否存在
     */
    public static boolean isExist(String file) {
        FileSecurity fsm = new FileSecurity();
        return fsm.isExist(file);
    }

    /**
     * 解密读文件，每次读取大小限制确保 readfile 不超时
     */
    public static byte[] fsReadFile(String fileName) {
        // A non-positive length, as FileSecurity reports it, gives an empty array rather than
        // null.
        int fileLen = fsGetFileLength(fileName);
        if (fileLen <= 0) {
            return new byte[0];
        } else {
            return readFileToBuffer(fileName, fileLen);
        }
    }

    private static byte[] readFileToBuffer(String fileName, int fileLen) {
        byte[] fileContent = new byte[fileLen];
        int loopCount = 0;
        // Calls readFileByDecrypt once per 1 MiB slot until the slots cover fileLen. For 2,621,440
        // bytes that is three calls, copied to 0, 1,048,576 and 2,097,152. An empty block at any
        // point discards the partial result and returns an empty array.
        while (fileLen > loopCount * DC_MAX_READ_LEN) {
            byte[] tmpContent = readFileByDecrypt(fileName, singleReadFileObj);
            if (tmpContent.length == 0) {
                return new byte[0];
            }
            System.arraycopy(tmpContent, 0, fileContent, loopCount * DC_MAX_READ_LEN, tmpContent.length);
            loopCount++;
        }
        return fileContent;
    }

    private static byte[] readFileByDecrypt(String fileName, ReadFileObj readFileObj) {
        byte[] result = new byte[0];
        if (TextUtils.isEmpty(fileName)) {
            return result;
        } else {
            // Only a name that differs, ignoring case, from the cached one loads the file: its
            // whole content is read through FileSecurity into memory with one fsReadFile call.
            // Later calls for the same name just slice that copy.
            if (!fileName.equalsIgnoreCase(readFileObj.getFileName())) {
                readFileObj.setFileName(fileName);
                FileSecurity fsm = new FileSecurity();
                int fileLen = fsm.fsGetFileLength(fileName);
                // Each failure path resets readFileObj and returns an empty array, which
                // readFileToBuffer treats as failure.
                if (fileLen <= 0) {
                    readFileObj.reset();
                    return result;
                } else {
                    readFileObj.setFileContent(new byte[fileLen]);
                    if (!fsm.fsOpenFile(fileName, "r")) {
                        readFileObj.reset();
                        return result;
                    }
                    if (!fsm.fsReadFile(readFileObj.getFileContent())) {
                        fsm.fsCloseFile();
                        readFileObj.reset();
                        return result;
                    }
                    fsm.fsCloseFile();
                }
            }
            result = readFileBlock(readFileObj);
            return result;
        }
    }

    private static byte[] readFileBlock(ReadFileObj readFileObj) {
        byte[] result = new byte[0];
        byte[] content = readFileObj.getFileContent();
        int fileLen = content.length;
        // For the 2,621,440-byte example, readIndex 2 starts at 2,097,152 with 524,288 bytes left.
        // That is at most 1 MiB, so this is the last slice and gets that length.
        int startIndex = readFileObj.getReadIndex() * DC_MAX_READ_LEN;
        if (startIndex >= fileLen) {
            readFileObj.reset();
            return result;
        } else {
            boolean isLastReadBlock = (fileLen - startIndex) <= DC_MAX_READ_LEN;
            int reedLen = !isLastReadBlock ? DC_MAX_READ_LEN : fileLen - startIndex;
            result = new byte[reedLen];
            System.arraycopy(content, startIndex, result, 0, reedLen);
            readFileObj.setReadIndex(readFileObj.getReadIndex() + 1);
            // The holder is reset after the last slice, just as it is when startIndex is already
            // past the end.
            if (isLastReadBlock) {
                readFileObj.reset();
            }
            return result;
        }
    }

    /**
     * 获取文件长度
     *
     * @param fileName 文件名称
     * @return 文件长度
     */
    public static int fsGetFileLength(String fileName) {
        FileSecurity fsm = new FileSecurity();
        return fsm.fsGetFileLength(fileName);
    }

    /**
     * 反序列化缓存表
     *
     * @param data 序列化数据
     * @return 缓存表
     */
    public static HashMap<String, DocCacheObj> deserializeCacheMap(byte[] data)
            throws StreamCorruptedException, ClassNotFoundException, IOException {
        // The cast to HashMap is checked at run time and throws ClassCastException for any other
        // type; key and value types are not checked until entries are used.
        @SuppressWarnings("unchecked")
        HashMap<String, DocCacheObj> captureMap = (HashMap<String, DocCacheObj>) bytesToObj(data);
        return captureMap;
    }

    public static byte[] objTobytes(Object obj) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(obj);
        // Closing the object stream before toByteArray flushes its internal buffer, so the bytes
        // hold the whole object. obj and everything it references must be Serializable, or
        // writeObject throws NotSerializableException.
        oo.close();
        byte[] bytes = bo.toByteArray();
        bo.close();
        return bytes;
    }

    public static Object bytesToObj(byte[] bytes) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        ObjectInputStream oi = new ObjectInputStream(bi);
        // Reads one object in the format objTobytes writes. A bad stream header throws
        // StreamCorruptedException, and a class missing from the classpath throws
        // ClassNotFoundException.
        Object obj = oi.readObject();
        oi.close();
        return obj;
    }

    /**
     * 获取进度条加载路径
     *
     * @param c 上下文
     * @param dstDirectory 工作目录，为空时使用沙箱存储位置
     * @param gifPath assets中的进度条图片名称
     * @return 进度条图片路径，失败时返回null
     */
    public static String getLoadingImgFilePath(Context c, String dstDirectory, String gifPath) {
        String dcWorkingPath = null;
        String eword_dc_loading_file_path = null;
        InputStream in = null;
        FileOutputStream fos = null;
        // An empty dstDirectory falls back to the sandbox working path; unmounted storage returns
        // null.
        if (TextUtils.isEmpty(dstDirectory)) {
            try {
                dcWorkingPath = fsGetWorkingPath(c);
            } catch (SDCardUnmountedException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            dcWorkingPath = dstDirectory;
        }
        if (TextUtils.isEmpty(dcWorkingPath)) {
            return null;
        }
        // The target is always <dir>/ICON/process_dc.gif, so the asset named by gifPath is saved
        // under that fixed name.
        eword_dc_loading_file_path = dcWorkingPath + File.separator + ICON_DIR + File.separator + LOADING_IMG_FILENAME;
        File dcLoadingDir = new File(dcWorkingPath + File.separator + ICON_DIR);
        if (!dcLoadingDir.exists()) {
            boolean isDirSuccess = dcLoadingDir.mkdirs();
            if (!isDirSuccess) {
                Log.e("SecReader.TAG", "FileConvertUtil -> imgDirectory mkdirs failed");
            }
        }
        // 每次都从assets重新写出进度条图片
        try {
            // The output file is opened before the asset, and either failing sets the result to
            // null. The copy runs in 1 KiB reads until read returns -1, replacing any earlier
            // copy.
            fos = new FileOutputStream(eword_dc_loading_file_path);
            in = c.getAssets().open(gifPath);
            byte[] buf = new byte[1024];
            for (;;) {
                int count = in.read(buf);
                if (count == -1) {
                    break;
                }
                fos.write(buf, 0, count);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            eword_dc_loading_file_path = null;
        } catch (IOException e) {
            e.printStackTrace();
            eword_dc_loading_file_path = null;
        } finally {
            // Both streams are closed whether or not the copy succeeded; close errors are only
            // printed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return eword_dc_loading_file_path;
    }

    // 判断格式
    public static boolean isImageType(String name) {

        // lastIndexOf finds the extension anywhere in the name, not only at the end, so
        // "photo.jpg.txt" also counts. Only all-lowercase or all-uppercase spellings match, ".jpe"
        // also matches inside ".jpeg", and a null name throws NullPointerException.
        return (-1 != name.lastIndexOf(".jpeg") || -1 != name.lastIndexOf(".JPEG")
                || -1 != name.lastIndexOf(".jpg") || -1 != name.lastIndexOf(".JPG")
                || -1 != name.lastIndexOf(".jpz") || -1 != name.lastIndexOf(".JPZ")
                || -1 != name.lastIndexOf(".jpe") || -1 != name.lastIndexOf(".JPE"));
    }

    // 判断格式
    public static boolean isPngType(String name) {

        // Same substring test as isImageType, for the png and pnz spellings.
        return (-1 != name.lastIndexOf(".png") || -1 != name.lastIndexOf(".PNG") || -1 != name.lastIndexOf(".pnz") || -1 != name
                .lastIndexOf(".PNZ"));
    }

    // 判断格式
    public static boolean isGifType(String name) {

        return (-1 != name.lastIndexOf(".gif") || -1 != name.lastIndexOf(".GIF"));
    }

    // 判断格式
    public static boolean isBmpType(String name) {

        return (-1 != name.lastIndexOf(".bmp") || -1 != name.lastIndexOf(".BMP"));
    }

    // 判断格式
    public static boolean isTifType(String name) {

        // Only lowercase spellings are checked, so "SCAN.TIF" is not recognised; ".tif" already
        // matches inside ".tiff".
        return (-1 != name.lastIndexOf(".tif") || -1 != name.lastIndexOf(".tiff"));
    }

    /**
     * 判断是否为html文件
     *
     * @param name 文件名称
     * @return 是否为html文件
     */
    public static boolean isHtmlType(String name) {

        // Substring test like the others; ".htm" matches inside ".html" as well.
        return (-1 != name.lastIndexOf(".html") || -1 != name.lastIndexOf(".HTML") || -1 != name.lastIndexOf(".htm") || -1 != name
                .lastIndexOf(".HTM"));
    }

    public static String getImgeLoadHtmlMode(String fileUri) {
        String path = null;
        // A null URI falls back to the login background in the app's assets. The chosen path fills
        // the single %s of imgeTypeLoadMode, whose page sets it as the body background once
        // loaded.
        if (fileUri == null) {
            path = "file:///android_asset/drawable/login_bg.png";
        } else {
            path = fileUri;
        }
        Log.i("SecReader", "FileConvertUtil -> getImgeLoadHtmlMode start fileUri:" + path);
        StringBuffer imagePath = new StringBuffer();
        Formatter fmt = new Formatter(imagePath);
        fmt.format(imgeTypeLoadMode, path);
        String str = imagePath.toString();
        Log.i("SecReader", "FileConvertUtil -> getImgeLoadHtmlMode end result:" + str);

        return str;
    }

}
