package com.huawei.anyoffice.sdk.doc.api;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.huawei.anyoffice.sdk.doc.impl.SizeLimit;
import com.huawei.anyoffice.sdk.exception.FileOpenFailedException;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

/**
 * File operations of the SDK document viewer: types, size limits, conversion to HTML pages and
 * the loading pages shown meanwhile.
 */
public interface FileOperAPI {
    void openFile(Context context, String fileUri);

    void updateTmpDirectory(boolean isEncrypted) throws SDCardUnmountedException;

    String getFileName(String fileUri);

    /**
     * Declares a checked exception for paths whose type cannot be found; the viewer handles it by
     * failing.
     */
    String getFileType(String fileUri) throws FileOpenFailedException;

    boolean canOpenWithSDK(String fileType);

    /**
     * The returned SizeLimit is the only input of isOverSize and isEmptySize, so type, length and
     * limit are fixed together.
     */
    SizeLimit getAllowSize(String fileUri, String fileType, long fileLength);

    boolean isOverSize(SizeLimit sizeLimit);

    boolean isEmptySize(SizeLimit sizeLimit);

    int getFileLength(String fileUri);

    String convertImgFile2HtmlPage(String srcImgFileUri, String imgType);

    boolean isSimpleImgType(String imgType);

    boolean isUseCache();

    boolean isFileConverted(String srcFileUri);

    String getFirstShowPage(String srcFileUri, String imgType);

    boolean isFileExist(String fileUri);

    String getLoadingHtmlPage(String loadingPage, String loadingImgUri, String imgType, String defaultHtmlPageUri);

    String getLoadingImgPath(String imageUrl);

    /**
     * When this returns null, the viewer falls back to the web view's own loading.
     */
    WebResourceResponse createWebResourceResource(String imgFilePath);

    String getImgLoadHtmlMode(String loadingPage);

    String readFromTxtFile(String filePath);
}
