package com.huawei.w3.mobile.core.edm.upload;

import com.huawei.w3.mobile.core.upload.MPUploadParams;

/**
 * An upload to the document store (EDM): the document name and type, the url that hands out the
 * access token and the final site of the document.
 */
public class MPEDMUploadParams extends MPUploadParams {

    private String docName;

    private String docType;

    private String requetsTokenUrl;

    private String finalSite;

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

    public String getFinalSite() {
        return finalSite;
    }

    public void setFinalSite(String finalSite) {
        this.finalSite = finalSite;
    }
}
