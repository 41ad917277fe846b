/*
 * Converts strings to and from GZIP-compressed byte arrays in memory, using UTF-8 both ways. Both
 * directions return null for null input, and they also return null after logging any IOException,
 * so callers must check the result instead of catching errors.
 */
package com.huawei.w3.mobile.core.zip;

import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩和解压Zip文件类
 */
public class MPZip {
    /**
     * 将字符串压缩成二进制
     * 
     * @param str 需要压缩的字符串
     * @return 压缩好的二进制数据
     * @throws UnsupportedEncodingException
     */
    public static byte[] gzipCompress(String str) throws UnsupportedEncodingException {
        // Null input gives null output rather than an exception. An empty string still yields a
        // non-empty stream that holds the GZIP header and trailer.
        if (str == null) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;

        try {
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);

            // The charset is fixed to UTF-8 because gzipDecompress decodes with the same charset,
            // so the round trip restores the original text.
            gzip.write(str.getBytes("UTF-8"));
            gzip.flush();

            // Closing finishes the deflater and writes the GZIP trailer into baos. Reading the
            // array before this would give a truncated stream that cannot be decompressed.
            gzip.close();

            return baos.toByteArray();
        } catch (IOException e) {
            LogTools.e(e);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }

        // Reached only after an IOException was caught and logged.
        return null;
    }

    /**
     * 将二进制解压成字符串
     * 
     * @param compressed 需要解压缩的二进制数据
     * @return 解压好的字符串内容
     */
    public static String gzipDecompress(byte[] compressed) {

        if (compressed == null) {
            return null;
        }

        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gzin = null;

        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compressed);

            // The constructor reads the GZIP header at once, so input that is not GZIP data fails
            // here with an IOException and the method returns null.
            gzin = new GZIPInputStream(in);

            byte[] buffer = new byte[1024];
            int offset = -1;

            // read returns the number of bytes inflated into buffer, at most 1024, or -1 at the
            // end of the stream. Only that many bytes are copied, so a 2500-byte payload is copied
            // as 1024, 1024 and 452.
            while ((offset = gzin.read(buffer)) != -1) {
                out.write(buffer, 0, offset);
            }

            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            LogTools.e(e);
        } finally {
            if (gzin != null) {
                try {
                    gzin.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }

        return null;
    }
};
