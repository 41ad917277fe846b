package huawei.w3.localapp.todo.survey.model;

import java.io.Serializable;

/**
 * Common head of every survey reply: the application it belongs to, where it came from, and the
 * server's return code and message (code 0 is success).
 */
public class SurveyResult implements Serializable {
    private static final long serialVersionUID = 2618393870212937045L;

    private String appName;
    private String from;
    private String message;
    private int retCode;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }
}
