/*
 * Upload parameters for one EDM document, adding a document name, document type and token request
 * URL to the common upload parameters; these are plain fields with getters and setters.
 */
package com.huawei.mjet.edm.upload;

import com.huawei.mjet.upload.MPUploadParams;

/**
 * EDM 文档上传参数：文档类型与取令牌地址
 */
public class MPEDMUploadParams extends MPUploadParams {

    private static final long serialVersionUID = 1L;

    private String docType;

    private String requetsTokenUrl;

    /**
     * Document name, stored and returned as given.
     */
    private String docName;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getRequetsTokenUrl() {
        return requetsTokenUrl;
    }

    public void setRequetsTokenUrl(String requetsTokenUrl) {
        this.requetsTokenUrl = requetsTokenUrl;
    }
}
