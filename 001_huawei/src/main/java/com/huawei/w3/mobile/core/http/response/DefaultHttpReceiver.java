/*
 * Turns a finished HTTP exchange into an MPHttpResponse. Status codes other than 200 and 204
 * become an MPHttpException that carries the server's reason phrase. For accepted codes, the body
 * is read as text and wrapped with the status and headers, and the method is disconnected once
 * reading ends.
 */
package com.huawei.w3.mobile.core.http.response;

import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.request.method.MPHttpMethod;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class DefaultHttpReceiver extends MPHttpReceiver {

    @Override
    public MPHttpResponse receiveHttpResult(MPHttpMethod httpMethod, Map<String, List<String>> headers, int responseCode) throws MPHttpException {
        // Only 200 and 204 pass this check, and a 204 still goes through the body read below.
        if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_NO_CONTENT) {
        	HttpURLConnection httpURLConnection = httpMethod.getHttpURLConnection();
        	String responseMsg = "";
        	if(httpURLConnection!=null){
        		try {
        			responseMsg = httpURLConnection.getResponseMessage();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
        	}
            throw new MPHttpException(responseCode, "http response code is not ok. responseCode: " + responseCode + "; response message:" + responseMsg);
        }
        String bodyData = read(httpMethod);
        MPHttpResponse httpResponse = new MPHttpResponse(responseCode, bodyData, headers);
        return httpResponse;
    }
    
    private String read(MPHttpMethod httpMethod) throws MPHttpException
    {
        try
        {
            return readInputStream(httpMethod);
        }
        catch (IOException e)
        {
            // Any I/O failure while reading becomes error code 10011, so callers only have to
            // handle MPHttpException.
            throw new MPHttpException(10011, e);
        }
    }
    
    /**
     * read http result
     * 
     * @return http result
     * @throws IOException
     */
    protected String readInputStream(MPHttpMethod httpMethod) throws IOException
    {
        LogTools.d(LOG_TAG, "[Method:receiveHttpResult]-->readStream");

        // Lines are appended with their line breaks dropped, so a body of "a\nb" comes back as
        // "ab". The reader decodes with the platform's default charset.
        StringBuffer resultBuffer = new StringBuffer();
        BufferedReader reader = null;
        String result;
        try
        {
        	InputStream inputStream = httpMethod.getInputStream();
            // A null stream yields an empty string rather than null.
            if (inputStream != null)
            {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String strCurrentLine;
                while ((strCurrentLine = reader.readLine()) != null)
                {
                    resultBuffer.append(strCurrentLine);
                }
            }
            result = resultBuffer.toString();
        }
        finally
        {
            // This runs whether reading succeeded or threw, so the reader is closed and the method
            // disconnected after each read.
            if (reader != null)
            {
                reader.close();
            }
            httpMethod.disconnect();
        }

        return result;
    }

}
