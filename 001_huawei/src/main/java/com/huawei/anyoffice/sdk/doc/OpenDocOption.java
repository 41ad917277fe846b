package com.huawei.anyoffice.sdk.doc;

import android.content.Context;
import android.os.Bundle;

/**
 * 
 * SDK open document option.
 */
public class OpenDocOption {

    /**
     * android context mandatory
     */
    public Context context = null;
    /**
     * the target file path, eg. /data/data/pkg_name/files/file.doc mandatory.
     **/ 
    public String filePath;

    /**
     * the user specified app(package_name), optional.
     */
    public String packageName;

    /**
     * the document opening mode, optional.
     */
    public String openMode;

    /**
     * reserved for the future, optional.
     */
    public Bundle extras;

    /**
     * the type used to open the file, optional.
     **/
    public String openFileType;

    /**
     * the text of watermark, optional.
     **/
    public String waterMaskText;
    /**
     * the color of watermark.
     **/
    public int waterMaskColor;

    /**
     * These accessors read and write the public fields directly and do no validation, so setting a
     * field and calling its setter are equivalent.
     */
    public String getWaterMaskText() {
        return waterMaskText;
    }

    public void setWaterMaskText(String waterMaskText) {
        this.waterMaskText = waterMaskText;
    }

    /**
     * An int field, so it reads 0 until a color is set.
     */
    public int getWaterMaskColor() {
        return waterMaskColor;
    }

    public void setWaterMaskColor(int waterMaskColor) {
        this.waterMaskColor = waterMaskColor;
    }

    /**
     * A null context is not rejected here. SecReader.openDocWithSDK checks it before opening.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public String getOpenMode()
    {
        return openMode;
    }

    public void setOpenMode(String openMode)
    {
        this.openMode = openMode;
    }

    public Bundle getExtras()
    {
        return extras;
    }

    public void setExtras(Bundle extras)
    {
        this.extras = extras;
    }

    public String getOpenFileType()
    {
        return openFileType;
    }

    public void setOpenFileType(String openFileType)
    {
        this.openFileType = openFileType;
    }
}
