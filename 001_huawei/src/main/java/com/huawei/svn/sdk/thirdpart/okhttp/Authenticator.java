package com.huawei.svn.sdk.thirdpart.okhttp;

import java.io.IOException;
import java.net.Proxy;

/**
 * Supplies credentials for authentication challenges. Each method returns the request to retry, or
 * null when the challenge cannot be met.
 */
public interface Authenticator
{
    /**
     * Returns a request that includes a credential to satisfy an authentication
     * challenge in {@code response}. Returns null if the challenge cannot be
     * satisfied.
     */
    Request authenticate(Proxy proxy, Response response) throws IOException;

    /**
     * Returns a request that includes a credential to satisfy an authentication
     * challenge made by {@code response} to {@code proxy}. Returns null if the
     * challenge cannot be satisfied.
     */
    Request authenticateProxy(Proxy proxy, Response response) throws IOException;
}
