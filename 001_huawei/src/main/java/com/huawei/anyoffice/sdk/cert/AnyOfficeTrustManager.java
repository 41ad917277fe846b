/*
 * Builds a list of PEM-encoded trusted CA certificates: the accepted issuers of the platform's
 * default X509 trust manager, followed by any CAs the caller supplied through addTrustCAs. The
 * caller-supplied CAs live in a static list shared by all callers, so getSystemTrustCAs returns
 * whatever list was set last. Each certificate passes through der2Pem, which turns its DER bytes
 * into PEM text.
 */
package com.huawei.anyoffice.sdk.cert;

import android.util.Base64;

import com.huawei.anyoffice.sdk.log.Log;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustManager helper
 * 
 */
public class AnyOfficeTrustManager {
    private static final String TAG = "AnyOfficeTrustManager";
    
    /**
     * PEM certificate header
     */
    private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\n";
    /**
     * PEM certificate footer
     */
    private static final String END_CERT = "-----END CERTIFICATE-----";
    
    /**
     * added CA
     */
    static ArrayList<X509Certificate> externalCaList = new ArrayList<X509Certificate>();
    
    /**
     * add the user defined trust cas
     * 
     * @param caList
     *            the user input cas
     */
    public static boolean addTrustCAs(List<X509Certificate> caList) {
        // Replaces the shared CA list rather than appending to it, and returns true only when at
        // least one CA was supplied.
        boolean bRet = false;
        if (null != caList && caList.size() > 0) {
            // Copying into a new ArrayList means later changes to the caller's list do not change
            // the stored CAs.
            externalCaList = new ArrayList<X509Certificate>(caList);
            bRet = true;
        } else {
            // A null or empty argument clears any CAs added earlier and returns false.
            externalCaList.clear();
            bRet = false;
        }
        
        return bRet;
    }
    
    /**
     * get the system trust CAs
     * 
     * @return String[] the pem style cas
     */
    public static String[] getSystemTrustCAs() {
        
        // This empty array is returned if the trust manager factory cannot be created or
        // initialised.
        String[] returnVale=new String[0];
        Log.i(TAG, "getSystemTrustCAs: start");
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            Log.i(TAG, "getSystemTrustCAs: init TrustManagerFactory");
            // The first trust manager is cast to X509TrustManager, so the default factory is
            // expected to put one first.
            X509TrustManager tm = (X509TrustManager) tmf.getTrustManagers()[0];
            X509Certificate[] certs = tm.getAcceptedIssuers();
            
            // The array holds system CAs first, then added CAs. A slot whose certificate fails to
            // encode is left null.
            returnVale = new String[certs.length + externalCaList.size()];
            
            for (int i = 0; i < certs.length; i++) {
                try {
                    returnVale[i] = der2Pem(certs[i].getEncoded());
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
            }
            
            // Add the user defined ca
            for (int i = certs.length; i < certs.length + externalCaList.size(); i++) {
                try {
                    // Subtracting certs.length maps the output index back into externalCaList. For
                    // example, with 150 system CAs, slot 150 holds added CA 0.
                    returnVale[i] = der2Pem(externalCaList.get(i - certs.length)
                            .getEncoded());
                } catch (CertificateEncodingException e) {
                    e.printStackTrace();
                }
                
            }
            Log.i(TAG, "getSystemTrustCAs: convert cert style success "
                    + (certs.length + externalCaList.size()));
            return returnVale;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();	
            Log.e(TAG, "getSystemTrustCAs: NoSuchAlgorithmException");
        } catch (KeyStoreException e) {
            e.printStackTrace();
            Log.e(TAG, "getSystemTrustCAs: KeyStoreException");
        }
        return returnVale;
    }
    
    /**
     * convert the der style to pem style
     * 
     * @param der
     *            the target der data
     * @return pem style String
     */
    public static String der2Pem(byte[] der) {
        
        // Base64.DEFAULT wraps its output with newlines. These are stripped so the text can be
        // re-wrapped at 64 characters per line below.
        String base64 = Base64.encodeToString(der, Base64.DEFAULT);
        base64 = base64.replace("\n", "");
        int i = 0;
        StringBuffer buf = new StringBuffer();
        buf.append(BEGIN_CERT);
        
        // Only whole 64-character lines are written here. For 130 Base64 characters, i goes 0, 64,
        // 128 and the loop stops because 128 > 66.
        while (i <= base64.length() - 64) {
            buf.append(base64.substring(i, i + 64) + "\n");
            
            i += 64;
        }
        String retVal = buf.toString();
        // This adds the short last line, 2 characters in the 130-character example. When the
        // length is an exact multiple of 64 there is nothing left and no extra line is added.
        if (i < base64.length()) {
            retVal += base64.substring(i) + "\n";
        }
        
        // The footer is appended without a trailing newline.
        return retVal + END_CERT;
        
    }
}
