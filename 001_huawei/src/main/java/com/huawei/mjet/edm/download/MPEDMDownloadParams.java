/*
 * Serializable download parameters for one EDM document, adding a document id, version, thumbnail
 * size and token request URL to the common download parameters.
 */
package com.huawei.mjet.edm.download;

import com.huawei.mjet.download.DownloadParams;

/**
 * EDM 文档下载参数：文档 ID、版本、缩略图尺寸与取令牌地址
 */
public class MPEDMDownloadParams extends DownloadParams {

    /**
     * Fixed so that instances passed through a Bundle as Serializable keep a stable serialized
     * form.
     */
    private static final long serialVersionUID = 1L;

    private String docId;

    private String version;

    private String thumb;

    /**
     * Address used to request a token for the download; the field name is used as spelled.
     */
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

    /**
     * 缩略图尺寸，形如 "96*96"；为空时下载原文件
     */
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
