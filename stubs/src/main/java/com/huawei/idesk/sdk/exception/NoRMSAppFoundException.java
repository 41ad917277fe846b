// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.exception.NoRMSAppFoundException), which no registry serves.
package com.huawei.idesk.sdk.exception;

/** Thrown when no app on the device can open the document. */
public class NoRMSAppFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoRMSAppFoundException() {
        super();
    }

    public NoRMSAppFoundException(String message) {
        super(message);
    }
}
