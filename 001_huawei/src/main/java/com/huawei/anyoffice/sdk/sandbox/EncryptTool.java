/*
 * Wraps native encryption routines with UTF-8 string conversion, Base64 transport encoding and
 * null or empty input handling, and adds SHA-256 and MD5 hex digests. There are two paths:
 * encryptAndEncode and decodeAndDecrypt hand the whole job to native code, while encryption and
 * decryption chain encrypt, getEncText, getEncData and decrypt in Java. Failure conventions differ
 * per method: some return null, some an empty array or string, and the decrypt side often hands
 * back its input unchanged. All methods are static and keep no state.
 */
package com.huawei.anyoffice.sdk.sandbox;

import android.util.Base64;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptTool {
    /**
     * 定义tag
     */
    private final static String LOGTAG = "ENCTOOL";

    private final static boolean Encryptswitch = true;

    /**
     * 加密并编码.
     * @param param 待处理数据
     * @return      加密后的字符串
     */
    public static String encryptAndEncode(String param) {
        //base64
        byte[] base64Encrypted = null;

        // A null param throws NullPointerException here. The catch covers only the UTF-8 lookup,
        // after which a null native result is reported as failure.
        try {
            base64Encrypted = nativeEncryptAndEncode(param.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (null == base64Encrypted) {
            Log.e("Security", "Failure to Cencrypt text!");
            return null;
        } else {
            try {
                // The native output is turned into a String as UTF-8 directly, with no Base64 step
                // in Java.
                return new String(base64Encrypted,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 解码并解密.
     * @param param 待解密字符串
     * @return      元数据字符串
     */
    public static String decodeAndDecrypt(String param) {
        byte[] paramDecrypt = null;
        try {
            // A null from the native side, like an encoding failure, falls through to the error
            // log and a null return.
            paramDecrypt = nativeDecodeAndDecrypt(param.getBytes("UTF-8"));
            if (null != paramDecrypt) {
                return new String(paramDecrypt,"UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        Log.e(LOGTAG, "DecodeAndDecrypt param err:" + param);
        return null;
    }

    /**
     * Only the sign of this length is used. A non-positive value makes encrypt refuse the input,
     * and the value never sizes a buffer.
     */
    private static native long nativeGetEncryptLen(long srclen);

    private static native byte[] nativeEncrypt(byte[] encodedData);

    private static native byte[] nativeDecrypt(byte[] encData);

    /**
     * 加密并编码.
     * @param srcData 待加密数据
     * @return        加密并编码后的字符串
     */
    private static native byte[] nativeEncryptAndEncode(byte[] srcData);

    /**
     * 解码并解密.
     * @param paramEncrypted 待解密字符串
     * @return  元数据
     */
    private static native byte[] nativeDecodeAndDecrypt(byte[] paramEncrypted);

    public static byte[] encrypt(byte[] clearData)  {
        byte[] ret = null;
        // clearData must be non-null. The length is queried first, so nativeEncrypt runs only when
        // a positive ciphertext length is reported; an empty array queries length 0.
        int encDataLen = (int) nativeGetEncryptLen(clearData.length);
        if (encDataLen <= 0) {
            // enc data len err, return null
            Log.e("Security",  "Failure to get enc data len!");
            ret = null;
        } else {
            ret = nativeEncrypt(clearData);
            if (null == ret) {
                Log.e("Security", "Failure to encrypt data!");
            }
        }

        return ret;
    }


    /**
     * 加密数据.
     * @param text 待加密明文数据
     * @return     加密后的密文数据
     */
    public static byte[] encrypt(String text)  {
        byte[] ret = null;
        // Null or empty text gives an empty array rather than null, which encryption() turns into
        // an empty string. Null is kept for failures in the native path.
        if (text != null && !text.isEmpty()) {

            int encDataLen = 0;
            try {
                // If the UTF-8 lookup failed, encDataLen stays 0 and the failure branch below is
                // taken.
                encDataLen = (int) nativeGetEncryptLen(text.getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (encDataLen <= 0) {
                // enc data len err, return null
                Log.e("Security",  "Failure to get enc data len!");
                ret = null;
            } else {
                try {
                    ret = nativeEncrypt(text.getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (null == ret) {
                    Log.e("Security", "Failure to encrypt text!");
                }
                Log.i("Security", "enc end!");
            }
        } else {
            Log.e("Security", "Failure to encrypt text: illegal parameter!");
            ret = new byte[0];

        }

        return ret;
    }

    /**
     * 编码密文数据.
     * @param encData 密文数据
     * @return        编码后的字符串
     */
    public static String getEncText(byte[] encData) {
        String ret = null;
        // Empty input yields "" rather than null, so encryption("") and encryption(null) both
        // return "". Flag 0 is Base64.DEFAULT, the same flag getEncData decodes with.
        if (encData == null || encData.length == 0) {
            Log.e("Security", "Failure to getEncText: illegal parameter");
            ret = "";
        } else
            ret = Base64.encodeToString(encData, 0);

        return ret;
    }

    /**
     * 解密数据.
     * @param encData 加密后的密文数据
     * @return        解密后的明文数据
     */
    public static byte[] decryptByte(byte[] encData)  {
        byte[] ret = null;
        if (encData == null || encData.length == 0) {
            Log.e("Security", "Failure to decrypt text: illegal parameters");
            ret = new byte[0];
        } else {
            // If native decryption fails, the ciphertext itself is returned, so a caller cannot
            // tell a failure from a successful result.
            byte[] decData = nativeDecrypt(encData);
            if (null == decData) {
               ret = encData;
            } else {
               ret = decData;
            }
        }
        return ret;
    }

    /**
     * 解密数据.
     * @param encData 加密后的密文数据
     * @return        解密后的明文数据
     */
    public static String decrypt(byte[] encData)  {

        String ret = null;
        // Unlike decryptByte, empty or null input returns null here.
        if (encData == null || encData.length == 0) {
            Log.e("Security", "Failure to decrypt text: illegal parameters");
            ret = null;
        } else {

            try {
                Log.i("Security", "Decrypt: " + new String(encData, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // On native failure the input bytes are read as UTF-8 and returned, mirroring
            // decryptByte's pass-through.
            byte[] decData = nativeDecrypt(encData);
            if (decData == null) {
                try {
                    ret = new String(encData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.e("Security", "Failure to dec data: " + ret);
            } else {
                try {
                    ret = new String(decData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * 从字符串 encText 获取数据.
     * @param encText 待获取字符串
     * @return        密文信息
     */
    public static byte[] getEncData(String encText) {

        byte[] ret = null;
        // Null yields an empty array, which decryption treats as nothing to decrypt.
        if (null == encText) {
            ret = new byte[0];
        } else {
            try {
                // If the text is not valid Base64, the catch falls back to its raw UTF-8 bytes, so
                // such text still reaches decrypt.
                ret = Base64.decode(encText,0);
            } catch (IllegalArgumentException ex) {

                Log.e("Security", "Failure to decode encrypted data: " + ex.toString());
                try {
                    ret = encText.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }


        return ret;
    }


    /**
     * 加密字符串信息.
     * @param str 待加密字符串信息
     * @return    密文字符串数据
     */
    public static String encryption(String str) {
        // encrypt returns null only when the native length query or encryption fails. Empty input
        // arrives as an empty array and becomes "" in getEncText.
        byte[] bytes = encrypt(str);
        if (bytes == null) {
            Log.e("Security", "Failure to encrypt text: ");
           return null;
        }

        return getEncText(bytes);
    }

    /**
     * 解密密文字符串信息.
     * @param str 待解密字符串信息
     * @return    明文字符串数据
     */
    public static String decryption(String str)  {
        byte[] ret = getEncData(str);
        String retStr = str;
        // Null input, "" input and text that decodes to no bytes all return the input as is; for
        // example, decryption(null) returns null.
        if (ret == null || ret.length == 0) {
            Log.e("Security", "Failure to decrypt text!");
            retStr = str;
        } else {
            // When nativeDecrypt returns null, decrypt gives back the decoded bytes as UTF-8 text.
            // For input that was not valid Base64, that is the original string.
            retStr = decrypt(ret);
        }

        return retStr;
    }

    /**
     * 生成SHA-256的哈希摘要.
     * @param enText 待摘要字符串数据
     * @return       SHA-256的哈希摘要
     */
    public static String digestSHA256(String enText){
        String strResult = null;

        try {
            // A null enText throws NullPointerException here, and it is not caught.
            byte[] srcData = enText.getBytes("UTF-8");
            // 创建摘要算法实例
            MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
            algorithm.reset();

            algorithm.update(srcData);

            // 计算摘要并转为十六进制字符串
            byte[] resultbytes = algorithm.digest();
            StringBuffer sBuf = new StringBuffer();
            int i;
            for (byte resultbyte : resultbytes) {
                // Masking turns the signed byte into the range 0 to 255, so -1 becomes 255 and
                // prints "ff". Values below 16 get a leading zero, so 10 prints "0a", and the
                // 32-byte digest always yields 64 hex characters.
                i = 0xff & resultbyte;
                if (i < 0x10) {
                    sBuf.append(0);
                }
                sBuf.append(Integer.toHexString(i));
            }


            strResult = sBuf.toString();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Security", "toSHA256(): " + e);
            // A missing SHA-256 provider is rethrown as an unchecked exception rather than
            // returned as null.
            throw new RuntimeException(e);
        }

        return strResult;
    }

    /**
     * 生成MD5的哈希摘要.
     * @param enText 待摘要字符串数据
     * @return       MD5的哈希摘要
     */
    public static String digestMD5(String enText){
        String strResult = null;

        try {
            byte[] srcData = enText.getBytes("UTF-8");
            // 创建摘要算法实例
            MessageDigest algorithm = MessageDigest.getInstance("md5");
            // JCA algorithm names are case-insensitive, so "md5" selects MD5. Reset on a newly
            // created instance changes nothing.
            algorithm.reset();
            algorithm.update(srcData);
            byte[] resultbytes = algorithm.digest();
            StringBuffer sBuf = new StringBuffer();
            int i;
            for (byte resultbyte : resultbytes) {
                // This uses the same zero-padded hex as digestSHA256, so the 16-byte MD5 digest
                // always gives 32 characters.
                i = 0xff & resultbyte;
                if (i < 0x10) {
                    sBuf.append(0);
                }
                sBuf.append(Integer.toHexString(i));
            }
            strResult = sBuf.toString();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Security", "toMD5(): " + e);
            throw new RuntimeException(e);
        }

        return strResult;
    }


}
