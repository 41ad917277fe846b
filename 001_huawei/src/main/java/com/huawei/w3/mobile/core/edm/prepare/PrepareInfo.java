package com.huawei.w3.mobile.core.edm.prepare;

/**
 * The access token of the document store (EDM) and the domain of its server.
 */
public class PrepareInfo {

    private String token;

    private String domain;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
