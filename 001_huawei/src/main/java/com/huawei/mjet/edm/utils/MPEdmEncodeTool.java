/*
 * Turns upload parameter maps into JSON strings and encrypts them with EdmAESEncryptor, decrypts
 * EDM strings, and computes a file's CRC32 for the last-block check.
 */
package com.huawei.mjet.edm.utils;

import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.mjet.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.json.JSONObject;

public class MPEdmEncodeTool {
    private static final String LOG_TAG = MPEdmEncodeTool.class.getSimpleName();

    /**
     * Encrypt params.
     *
     * @param params the params
     * @return the string
     */
    public static String encryptParams(Map<String, String> params) {
        //将参数转换为json格式
        JSONObject jsonOject = new JSONObject(params);
        // encryptParams and the Map overload of getEdmAESEncryptStr do the same work: build a JSON
        // object string from the map, log only its length, then encrypt it.
        String paramJson = jsonOject.toString();
        LogTools.p(LOG_TAG, "[Method:encryptParams]  json_param length:" + paramJson.length());
        //将拼接好的json格式参数进行加密处理
        return getEdmAESEncryptStr(paramJson);
    }

    public static String getEdmAESEncryptStr(Map<String, String> maps) {
        //将map集合转换为json格式
        JSONObject jsonOject = new JSONObject(maps);
        String jsonObject = jsonOject.toString();
        LogTools.p(LOG_TAG, "[Method:getEdmAESEncryptStr]  map to json string and encrypt, length:" + jsonObject.length());
        return getEdmAESEncryptStr(jsonObject);
    }

    public static String getEdmAESEncryptStr(String json) {
        try {
            // If encryption throws UnsupportedEncodingException, the assignment never happens and
            // the unencrypted input is returned.
            json = EdmAESEncryptor.getInstance().encrypt(json);
        } catch (UnsupportedEncodingException e) {
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        return json;
    }

    public static String getEdmAESDecryptStr(String base64str) {
        return EdmAESEncryptor.getInstance().decrypt(base64str);
    }

    public static String crcChecksum(String totalFilePath) {
        long crc = 0;
        try {
            // The file is read in 4 KiB chunks only to feed the CRC32 through CheckedInputStream;
            // the bytes themselves are discarded.
            byte[] buf = new byte[4 * 1024];
            FileInputStream fis = null;
            CheckedInputStream cis = null;
            try {
                File file = new File(totalFilePath);
                fis = new FileInputStream(file);
                cis = new CheckedInputStream(fis, new CRC32());
                while (cis.read(buf) != -1) {
                    // Loop intentionally empty
                }
                crc = cis.getChecksum().getValue();
            } finally {
                // Each stream is closed in its own try, so a failure closing one does not stop the
                // other from being closed.
                try {
                    if (cis != null) {
                        cis.close();
                    }
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                }
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and leaves crc at 0, so the method
            // then returns the string 0.
            LogTools.e(LOG_TAG, e.getMessage(), e);
        }
        // getValue gives the unsigned 32-bit checksum in a long, so the text is a non-negative
        // decimal number.
        return "" + crc;
    }
}
