/*
 * Declares document-to-HTML conversion, the conversion directory and the loading page only as an
 * interface. No behaviour is fixed here; callers get whatever the implementation does.
 */
package com.huawei.anyoffice.sdk.doc.api;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

/**
 * Converting documents to HTML pages kept in the sandbox's conversion directory, and serving
 * those pages to the viewer.
 */
public interface FileConvertAPI {
    void setContext(Context context);

    /**
     * Declares a checked exception, so each caller that switches the directory must handle it.
     */
    void updateTempDirWithIsEnc(boolean isEnc) throws SDCardUnmountedException;

    String convertFile2HtmlPage(String strFilePath, String strTargetFileName);

    boolean isFileConverted(String strFilePath);

    String getConvertTmpDir();

    boolean isFileExist(String fileName);

    String getLoadingHtmlPage(String strFileName, String imgPath, String firstPageUrl, String firstPageName);

    String getLoadingImgPath(String imgPath);

    /**
     * Returns a WebResourceResponse, the type a WebViewClient hands back from
     * shouldInterceptRequest to serve a file.
     */
    WebResourceResponse createWebResourceResource(String fileURI);

    String getImgLoadHtmlMode(String srcImagePath);

    String readFromTxtFile(String fileURI);
}
