package com.huawei.w3.mobile.core.system;

/**
 * The framework itself.
 */
public final class MJet {

    private MJet() {
    }

    /**
     * Version of the framework, sent to the server in the "mjet" request header.
     */
    public static final class SDK_CODE {

        public static final String RELEASE = "3.0";

        private SDK_CODE() {
        }
    }
}
