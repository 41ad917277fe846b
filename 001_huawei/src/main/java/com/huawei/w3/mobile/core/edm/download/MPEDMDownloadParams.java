package com.huawei.w3.mobile.core.edm.download;

import com.huawei.w3.mobile.core.download.DownloadParams;

/**
 * A download from the document store (EDM): the document id, its version and thumbnail size
 * (e.g. "96*96"), and the url that hands out the access token. The url and parameters are set
 * when the task runs.
 */
public class MPEDMDownloadParams extends DownloadParams {

    private String docId;

    private String version;

    private String thumb;

    private String requetsTokenUrl;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getRequetsTokenUrl() {
        return requetsTokenUrl;
    }

    public void setRequetsTokenUrl(String requetsTokenUrl) {
        this.requetsTokenUrl = requetsTokenUrl;
    }
}
