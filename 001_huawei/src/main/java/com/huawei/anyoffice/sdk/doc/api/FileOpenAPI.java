/*
 * Declares ways of opening documents: through the SDK, through an RMS viewer, or through an app
 * recommended per MIME type. Only signatures are fixed here.
 */
package com.huawei.anyoffice.sdk.doc.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.doc.OpenDocOption;
import com.huawei.anyoffice.sdk.doc.SecReader.RecommendedAppInfo;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;

import java.util.List;

/**
 * Opening documents: with the SDK's own viewers, a rights-protection (RMS) viewer, or a
 * recommended app per MIME type.
 */
public interface FileOpenAPI {
    /**
     * Declares two checked exceptions, which callers must catch or pass on.
     */
    boolean openDocWithSDK(OpenDocOption option) throws NoRMSAppFoundException, NoRecommendedAppException;

    int openFile(OpenDocOption option);

    boolean isRMSDoc(String filePath);

    /**
     * Takes content already read; FileOpenUtil's static methods of the same names show how both
     * forms can be built, the one-path form reading the file head itself.
     */
    boolean isRMSDoc(String filePath, byte[] fileContent);

    boolean openRMSDoc(Context context, String filePath, String openMode) throws NoRMSAppFoundException;

    String getMIMEType(String fileName);

    String getUserName(Intent intent);

    /**
     * The overloads add, one by one, an app name and a minimum version name to a package and MIME
     * type, or take a whole list at once.
     */
    boolean setRecommendedApp(List<RecommendedAppInfo> recommendedApps);

    boolean setRecommendedApp(String packageName, String mimeType);

    boolean setRecommendedApp(String packageName, String appName, String mimeType);

    boolean setRecommendedApp(String packageName, String appName, String miniVersionName, String mimeType);
}
