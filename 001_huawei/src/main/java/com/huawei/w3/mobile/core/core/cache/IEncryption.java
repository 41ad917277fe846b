/*
 * Contract for writing strings and bitmaps to files in encrypted form and reading them back, with
 * each call given a Context.
 */
package com.huawei.w3.mobile.core.core.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public interface IEncryption {

  public void encryptAndSave(Context context, String data, File outputFile);

  public String decrypt(Context context, String data, File file);

  public void encryptAndSaveBitmap(Context context, Bitmap bitmap, File imgFile);

  public Object decryptBitmap(Context context, File file);

}
