// Stand-in for PhoneGap 1.x (com.phonegap.api.PhonegapActivity, in the app maker's modified form), which no registry serves.
package com.phonegap.api;

import huawei.w3.web.BaseProcessActivity;

/**
 * The activity PhoneGap pages run in. The maker's version sits on the app's BaseProcessActivity,
 * so the page-facing header, toolbar and system calls (and its static {@code width} and
 * {@code oretationInfo}) are that class's.
 */
public abstract class PhonegapActivity extends BaseProcessActivity {

    /** Runs a JavaScript statement in the page. */
    public abstract void sendJavascript(String statement);
}
