package com.huawei.anyoffice.sdk.download;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtil {
	private static final String GBK = "gbk";

	private static final String ASCII = "ascii";

	private static final String UTF_8 = "utf-8";

	private static final char[] UPPER_CASE_DIGITS = { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * detect the encoding of a percent-encoded string
	 * 
	 * @return encoding
	 */
	private static String getEncodingType(String targetStr) {

		// Matches runs of two or more consecutive %XX escapes. A lone escape is never examined.
		// The first run not judged ASCII decides the result.
		Pattern pattern = Pattern.compile("(%[0-9|A-F|a-f]{2}){2,}");
		Matcher matcher = pattern.matcher(targetStr);
		while (matcher.find()) {
			String singleGroup = matcher.group();
			String enc = getEnc(singleGroup);
			if (!enc.equals(ASCII)) {
				return enc;
			}
		}
		return ASCII;
	}

	/**
	 * Byte heuristic. A first byte from 128 to 224 means GBK. A first byte above 224 suggests
	 * UTF-8, unless the second byte is 64 to 128 or the third is below 128, which both mean GBK.
	 * Example: %D6%D0 gives 214, so GBK; %E4%B8%AD gives 228, 184, 173, so utf-8.
	 */
	private static String getEnc(String targetStr) {
		String tempType = null;
		boolean isSecondByte = false;
		boolean isThirdByte = false;
		boolean notAscii = false;
		Pattern pattern = Pattern.compile("%[0-9|A-F|a-f]{2}");
		Matcher matcher = pattern.matcher(targetStr);
		while (matcher.find()) {
			String hex = matcher.group().substring(1).toUpperCase();
			int temp = convertToInteger(hex);
			if (isThirdByte) {
				if (temp >= 128) {
					break;
				} else {
					return GBK;
				}
			} else if (isSecondByte) {
				isThirdByte = true;
				if (temp <= 128 && temp >= 64) {
					return GBK;
				} else {
					continue;
				}
			} else {
				if (temp >= 128) {
					notAscii = true;
					isSecondByte = true;
					if (temp <= 224) {
						return GBK;
					}
					tempType = UTF_8;
				}
			}
		}
		if (!notAscii) {
			tempType = ASCII;
		}
		return tempType;
	}

	/**
	 * convert hex string to integer
	 * 
	 * @param targetStr string to convert
	 * @return integer value
	 */
	private static int convertToInteger(String targetStr) {
		int sum = 0;
		char[] charArray = targetStr.toCharArray();
		int i = charArray.length - 1;
		int tag = 0;
		while (i >= 0) {
			// A digit's index in UPPER_CASE_DIGITS is its value, so input must be upper case.
			// Example: "B8" gives 11*16 + 8 = 184.
			sum += (1 << tag * 4) * Arrays.binarySearch(UPPER_CASE_DIGITS, charArray[i]);
			i--;
			tag++;
		}
		return sum;
	}

	/**
	 * clip file name from a url
	 * 
	 * @param url url string
	 * @return file name
	 */
	private static String clipUrl(String url) {
		if (url == null) {
			return null;
		}
		// With no slash the index is -1 and the whole string is kept; any query string stays in
		// the name.
		int index = url.lastIndexOf("/");
		return url.substring(index + 1);
	}

	/**
	 * get format file name, decode url
	 * 
	 * @param fileName fileName maybe encode
	 * @return decoded file name
	 */
	private static String decodeStr(String fileName, String enc) {
		String formatFileName = "";
		if (TextUtils.isEmpty(fileName)) {
			return formatFileName;
		}

		formatFileName = fileName;
		try {
			// If the encoding is unsupported or an escape is malformed, the undecoded name is
			// returned.
			String end = URLDecoder.decode(fileName, enc);
			formatFileName = end;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return formatFileName;
	}

	/**
	 * clip file name from content disposition
	 * 
	 * @param contentDisposition content disposition
	 * @return file name
	 */
	private static String clipFileName(String contentDisposition) {
		String flag = "filename=";
		int fileStartIndex = contentDisposition.indexOf(flag);
		if (fileStartIndex == -1) {
			return null;
		}
		String target = contentDisposition.substring(fileStartIndex
				+ flag.length());
		// A quoted value takes the text between the first pair of quotes; an unclosed quote gives
		// null. An unquoted value is cut at the first comma.
		if (target.startsWith("\"")) {
			Pattern pattern = Pattern.compile("\"[^\"]*\"");
			Matcher matcher = pattern.matcher(target);
			if (matcher.find()) {
				String group = matcher.group();
				target = group.substring(1, group.length() - 1);
			} else {
				return null;
			}
		} else {
			int indexOfDot = target.indexOf(",");
			if (indexOfDot != -1) {
				// If not wrapped in quotes, there may be ","
				target = target.substring(0, indexOfDot);
			}
		}
		return target;
	}

	/**
	 * get file name by headers
	 * 
	 * @param url download url
	 * @param contentDisposition content disposition
	 * @return file name
	 */
	public static String getFileName(String url,
			String contentDisposition) {
		String fileName = null;
		if (TextUtils.isEmpty(url)) {
			return fileName;
		}

		if (!TextUtils.isEmpty(contentDisposition)) {
			String disFileName = clipFileName(contentDisposition);
			if (disFileName != null) {
				String enc = getEncodingType(disFileName);
				fileName = stripDirectories(decodeStr(disFileName, enc));
			}
		}

		// The URL's last segment is used only when the header gave no file name.
		if (null == fileName) {
			String urlFileName = clipUrl(url);
			String enc = getEncodingType(urlFileName);
			fileName = stripDirectories(decodeStr(urlFileName, enc));
		}

		return fileName;
	}

	/**
	 * keep only the last path segment of a file name
	 * 
	 * @param name decoded file name
	 * @return file name without directory parts
	 */
	private static String stripDirectories(String name) {
		if (name == null) {
			return null;
		}
		// Handles both separator kinds, so "a/b\c" gives "c". "." and ".." become an empty name.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(index + 1);
		if (".".equals(base) || "..".equals(base)) {
			return "";
		}
		return base;
	}

	/**
	 * get suffix
	 * 
	 * @param name file name
	 * @return like jpeg
	 */
	public static String getSuffix(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// With no dot the index is -1 and the whole name is returned.
		int point = name.lastIndexOf('.');
		return name.substring(point + 1);
	}
}
