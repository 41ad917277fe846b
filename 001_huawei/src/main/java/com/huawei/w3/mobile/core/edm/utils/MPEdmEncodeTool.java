package com.huawei.w3.mobile.core.edm.utils;

import com.huawei.it.edm.encrypt.EdmAESEncryptor;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

import org.json.JSONObject;

/**
 * encrypt/decrypt used for request service, CRC32 to encode files.
 */
public class MPEdmEncodeTool {

	private static final String LOG_TAG = MPEdmEncodeTool.class
			.getSimpleName();

	/**
	 * encryptParams: encrypt request param into a json string The String is
	 * encrypted with aes
	 * 
	 * @param param
	 * @return encrypted String
	 */
	public static String encryptParams(Map<String, String> param) {
		// The JSON key order follows the HashMap and is not fixed.
		JSONObject json_o = new JSONObject(param);
		String json_param = json_o.toString();
		LogTools.p(LOG_TAG, "[Method:encryptParams]  json_param length:"
				+ json_param.length());
		return getEdmAESEncryptStr(json_param);
	}

	/**
	 * Converts the map to a json string and encrypts it with aes.
	 * 
	 * @param param
	 * @return encrypted String
	 */
	public static String getEdmAESEncryptStr(Map<String, String> param) {
		JSONObject json_o = new JSONObject(param);
		String json_param = json_o.toString();
		LogTools.p(LOG_TAG, "[Method:getEdmAESEncryptStr]  map to json string and encrypt, length:"
				+ json_param.length());
		return getEdmAESEncryptStr(json_param);

	}

	/**
	 * Encrypts the string with aes; returns it unchanged if encoding fails.
	 * 
	 * @param src
	 * @return encrypted String
	 */
	public static String getEdmAESEncryptStr(String src) {
		try {
			return EdmAESEncryptor.getInstance().encrypt(src);
		} catch (UnsupportedEncodingException e) {
			LogTools.e(LOG_TAG, e.getMessage(), e);
		}
		return src;
	}

	/**
	 * 
	 * @param 解密前
	 * @return 解密后
	 */
	public static String getEdmAESDecryptStr(String src){
		return EdmAESEncryptor.getInstance().decrypt(src);
	}
	
	/**
	 * crcChecksum: crc32 encode algorithm
	 * 
	 * @param filepath
	 *            local file need encode
	 * @return String crc
	 */
	public static String crcChecksum(String filepath) {
		// Stays 0 if the file cannot be opened or read, so failures come back as "0".
		long crc = 0;
		try {
			byte[] buf = new byte[4096];
			FileInputStream fis = null;
			CheckedInputStream cis = null;
			try {
				File file = new File(filepath);

				fis = new FileInputStream(file);
				cis = new CheckedInputStream(fis, new CRC32());
				// Reading to the end is what feeds every byte to the CRC32. The buffer contents
				// are not used.
				while (cis.read(buf) != -1) {
				}
				crc = cis.getChecksum().getValue();
			}finally{
				// Close errors are only logged and do not change the result.
				if (cis != null) {
					try {
						cis.close();
					} catch (IOException e) {
						LogTools.e(LOG_TAG, e.getMessage(),e);
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogTools.e(LOG_TAG, e.getMessage(),e);
					}
				}
			}
			
			
		} catch (Exception e) {
			LogTools.e(LOG_TAG, e.getMessage(),e);
		}
		// getValue is the unsigned 32-bit CRC, so the string ranges from 0 to 4294967295.
		return String.valueOf(crc);
	}

}
