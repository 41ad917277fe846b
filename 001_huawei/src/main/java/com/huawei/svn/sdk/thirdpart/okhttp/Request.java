/*
 * Request value built through Builder. The builder collects a URL, a method and a header map, and
 * build() checks that a URL was set. The private constructor then copies the headers into an
 * unmodifiable ordered map. newBuilder() starts a new builder from this request, with a fresh copy
 * of each value list.
 */
package com.huawei.svn.sdk.thirdpart.okhttp;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;

/**
 * An HTTP request to retry, as an Authenticator returns it: URL, method and headers.
 */
public final class Request {
    private final URL url;
    private final String method;
    private final Map<String, List<String>> headers;

    private Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
        // Header keys keep their first-insertion order, and the map cannot be changed through
        // headers().
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, List<String>>(b.headers));
    }

    public URL url() {
        return url;
    }

    public String method() {
        return method;
    }

    /**
     * Lookup is by exact, case-sensitive name; when a name has several values, the last one added
     * wins, e.g. addHeader("A","1") then addHeader("A","2") gives "2".
     */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public Builder newBuilder() {
        Builder b = new Builder().url(url).method(method);
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            b.headers.put(e.getKey(), new ArrayList<String>(e.getValue()));
        }
        return b;
    }

    public static class Builder {
        private URL url;
        /**
         * The method is GET when method() is never called.
         */
        private String method = "GET";
        private final Map<String, List<String>> headers = new LinkedHashMap<String, List<String>>();

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /** Replaces the values of that header. */
        public Builder header(String name, String value) {
            List<String> values = new ArrayList<String>();
            values.add(value);
            headers.put(name, values);
            return this;
        }

        /**
         * Appends to the existing values of the name, creating the list on first use, whereas
         * header() discards the old values.
         */
        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
