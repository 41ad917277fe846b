package com.huawei.anyoffice.sdk.doc.impl;

import android.content.Context;

import com.huawei.anyoffice.sdk.doc.api.FileCryptAPI;
import com.huawei.anyoffice.sdk.doc.api.SInterface;
import com.huawei.anyoffice.sdk.doc.util.FileSecurityUtil;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

/**
 * Decrypt FileSecurity and encrypt class.
 */

public class FileCryptManager {
    /**
     * 无需加解密
     */
    public static final String DC_DIR = "tmp/dc/";
    /**
     * 需加解密
     */
    public static final String DC_DIR_ENC = "tmp/dcEnc/";
    
    /**
     * interface to caller
     */
    private static FileCryptManagerProxy sProxy = new FileCryptManager().new FileCryptManagerProxy();
    /**
     * full path of doc without enc
     */
    private String fullDc = "";
    /**
     * full path of doc with enc 
     */
    private String fullDcEnc = "";
    /**
     * proxy.
     * @return interface
     */
    public static FileCryptManagerProxy asInterface() {
        return sProxy;
    }
    private FileCryptManager() {
        
    }
    /**
     * cache directory.
     */
    private String workPath;
    private Context context;
    
    private void setDcCacheDir(String workPath) {
        this.setWorkPath(workPath);
    }
    /**
     * compute the temp directory paths under the working path.
     * @throws SDCardUnmountedException
     */
    private void initTempDirectory() throws SDCardUnmountedException {
        
        String workingPath = FileSecurityUtil.fsGetWorkingPath(context);

        // The directory constants are appended directly, so the result is a subdirectory only if
        // the working path ends with a separator.
        fullDcEnc = workingPath + DC_DIR_ENC;
        fullDc = workingPath + DC_DIR;
    }
    private void setCryptContext(Context context) {
        this.context = context;
    }
    /**
     * proxy.
     *
     */
    public class FileCryptManagerProxy implements FileCryptAPI, SInterface<FileCryptManagerProxy> {
        
        @Override
        public FileCryptManagerProxy asInterface() {
            return this;
        }
        
        @Override
        public void setContext(Context context) {
            setCryptContext(context);
        }
        
        @Override
        public void updataTempDirWithIsEnc(boolean isEncrypt) throws SDCardUnmountedException {
            // Paths are recomputed on every call from the context set through setContext, so a
            // changed working path is picked up each time.
            initTempDirectory();
            // true selects the tmp/dcEnc/ directory and false selects tmp/dc/; the chosen path
            // becomes the workPath.
            String workPath = isEncrypt ? fullDcEnc : fullDc;
            setDcCacheDir(workPath);
        }
        
    }
    /**
     * get workingpath.
     * @return workPath
     */
    public String getWorkPath() {
        return workPath;
    }
    /**
     * set workingpath.
     * @param workPath the working path for current encrypt mode.
     */
    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }
    
}
