// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.exception.NoWPSAppFoundException), which no registry serves.
package com.huawei.idesk.sdk.exception;

/** Thrown when no app on the device can open the document. */
public class NoWPSAppFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoWPSAppFoundException() {
        super();
    }

    public NoWPSAppFoundException(String message) {
        super(message);
    }
}
