package huawei.w3.localapp.todo.survey.model;

import huawei.w3.localapp.todo.detail.model.TodoAppItemModel;

/**
 * The survey application as a row of the to-do application list, with the server's return code
 * and message.
 */
public class SurveyAppModel extends TodoAppItemModel {
    private static final long serialVersionUID = 8106223359170873361L;

    private String message;
    private int retCode;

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
