/*
 * Sends a PUT request the same way the POST variant does: configure the connection, write the
 * body, connect, and return the status code. The connection is marked as PUT with output on and
 * caching off. The body is either form-encoded pairs from a Map or the toString text of any other
 * object. Each is AES-encrypted when isEncryptRequest holds and a client key is present. There is
 * no header-less constructor, so the base header settings are always attempted.
 */
package com.huawei.w3.mobile.core.http.request.method;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.StringUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class MPPutMethod extends MPHttpMethod  {

    /**
     * @param url
     * @param header
     */
    public MPPutMethod(String url, RequestHeader header) {
        super(url, header);
    }
    
    /**
     * @param url
     * @param header
     * @param param
     */
    public MPPutMethod(String url, RequestHeader header, Object param) {
        super(url, header);
        this.setReqeustParams(param);
    }
    
    @Override
    public int excute() throws IOException, MPHttpException {
        // Creates and configures the connection through the base class; its -1 result is
        // discarded. The body must go out before getResponseCode, since output is refused once the
        // response is read.
        super.excute();
        outputRequestParams();
        HttpURLConnection httpConnection = getHttpURLConnection();
        int reutnCode = -1;
        if(httpConnection!=null)
        {
            // Has no effect when writing the body already opened the connection; it opens it when
            // no params were set.
            httpConnection.connect();
            reutnCode = httpConnection.getResponseCode();
        }
        
        return reutnCode;
    }
    
    @Override
    protected void setHttpURLConnectionParams(HttpURLConnection httpConnection) throws ProtocolException {
        // Applied after the base header settings, so the verb and output flag are set on every
        // connection this class opens.
        super.setHttpURLConnectionParams(httpConnection);
        httpConnection.setRequestMethod("PUT");
        httpConnection.setDoOutput(true);
        httpConnection.setUseCaches(false);
    }
    
    /**
     * output parames.
     * @throws IOException
     * @throws MPHttpException
     */
    protected void outputRequestParams() throws IOException, MPHttpException {
        DataOutputStream dos = null;
        try {
            // With no params no body is written and no Content-Length is set; excute still
            // connects and reads the status.
            if(getRequestParams()==null || getHttpURLConnection()==null)
            {
                return;
            }
            byte[] content = convertParams2bytes(getRequestParams());
            // Content-Length is set before getOutputStream, because that call opens the connection
            // and properties are fixed afterwards.
            getHttpURLConnection().setRequestProperty("Content-Length", ""+String.valueOf(content.length));
            dos = new DataOutputStream(getHttpURLConnection().getOutputStream());
            dos.write(content, 0, content.length);
            
            dos.flush();
        } catch (UnsupportedEncodingException e) {
            throw new MPHttpException(50002, e);
        } catch (MPBusinessException e) {
            throw new MPHttpException(e.getError_code(), e.getMessage(), e);
        }finally{
            // The stream is closed whether writing succeeded or an exception was thrown.
            if(dos != null){
                dos.close();
            }
        }
    }
    
    @SuppressWarnings("unchecked")
    private byte[] convertParams2bytes(Object params) throws MPBusinessException, UnsupportedEncodingException{
        byte[] content = null;
        if(params instanceof Map){
            content = convertParams2bytes((Map<String, String>) params);
        }else{
            // An object whose text is empty gives a zero-length body without fetching the key.
            if(StringUtils.isEmptyOrNull(params.toString()))
            {
                return "".getBytes();
            }
            String encryptClientKey = Commons.getAESKey();
            // Both the encrypt decision and a non-empty key are required. Cipher text is sent as
            // UTF-8, while unencrypted text uses the platform default charset.
            if (isEncryptRequest() && !StringUtils.isEmptyOrNull(encryptClientKey)) {
                byte[] encryptContent = MPEncode.getAESEncrypt(encryptClientKey,
                        params.toString().getBytes("utf-8"), true);
                content = MPEncode.bytes2String(encryptContent).getBytes("utf-8");
            }else{
                content = params.toString().getBytes();
            }
        }
        return content;
    }
    
    /**
     * Joins the entries as "k=v" separated by '&' in the map's iteration order and strips the
     * final '&'; an empty map yields an empty body. Example with encryption off: {id=7,
     * note="a&b"} becomes "id=7&note=a%26b". Keys are URL-encoded only after encryption, while
     * non-empty values are always URL-encoded.
     */
    private byte[] convertParams2bytes(Map<String, String> pairs) throws UnsupportedEncodingException, MPBusinessException{
        StringBuffer strBuf = new StringBuffer();
        String encryptClientKey = Commons.getAESKey();
        Iterator<Map.Entry<String, String>> iter = pairs.entrySet().iterator();
        while(iter.hasNext())
        {
            Map.Entry<String, String> entry = iter.next();
            String value;
            if (isEncryptRequest()) {
                value = !StringUtils.isEmptyOrNull(encryptClientKey)
                        ? URLEncoder.encode(
                                MPEncode.bytes2String(MPEncode.getAESEncrypt(
                                                              encryptClientKey,
                                                              entry.getKey().getBytes(
                                                                                      "utf-8"),
                                                              true)), "UTF-8")
                        : entry.getKey().toString();
            } else {
                value = entry.getKey().toString();
            }
            strBuf.append(value);
            strBuf.append("=");
            if (isEncryptRequest()) {
                // Empty or null values skip encryption and end up as an empty string after "=".
                value = (!StringUtils.isEmptyOrNull(encryptClientKey) && !StringUtils
                        .isEmptyOrNull(entry.getValue()))
                        ? MPEncode
                                .bytes2String(MPEncode.getAESEncrypt(encryptClientKey
                                                                             , entry
                                                                                     .getValue()
                                                                                     .getBytes("utf-8"), true))
                        : entry.getValue();
            } else {
                value = entry.getValue();
            }
            if (StringUtils.isEmptyOrNull(value)) {
                value = "";
            } else {
                value = URLEncoder.encode(value, "UTF-8");
            }
            
            strBuf.append(value);
            strBuf.append("&");
        }
        if (strBuf.length() > 0) {
            strBuf = strBuf.deleteCharAt(strBuf.length() - 1);
        }
        return strBuf.toString().getBytes();
    }

    @Override
    public void disconnect() {
        // Only disconnects a connection excute has already created; otherwise it does nothing.
        HttpURLConnection http = this.getHttpURLConnection();
        if(http!=null)
        {
            http.disconnect();
        }
    }
}
