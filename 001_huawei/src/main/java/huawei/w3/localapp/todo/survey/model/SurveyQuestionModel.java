/*
 * Builds survey question objects from JSON. The abstract base constructor reads the shared fields:
 * id, title, item type, text value, length limit, three flags and the choices. The static factory
 * picks a concrete subclass by a numeric type code and hands it the same JSON. Subclasses only
 * call this constructor, so all parsing lives here, and a null JSON object leaves every field at
 * its Java default. Display name and other value are never read from JSON and are set only through
 * their setters.
 */
package huawei.w3.localapp.todo.survey.model;

import huawei.w3.localapp.todo.survey.SurveyType;
import huawei.w3.localapp.todo.survey.model.question.QuestionCheckbox;
import huawei.w3.localapp.todo.survey.model.question.QuestionDate;
import huawei.w3.localapp.todo.survey.model.question.QuestionIDS;
import huawei.w3.localapp.todo.survey.model.question.QuestionNumber;
import huawei.w3.localapp.todo.survey.model.question.QuestionRadio;
import huawei.w3.localapp.todo.survey.model.question.QuestionText;
import huawei.w3.localapp.todo.survey.util.DataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SurveyQuestionModel implements Serializable {
    private static final long serialVersionUID = 3050737601645283466L;

    private String id;
    private String title;
    private SurveyType itemType;
    private String textValue;
    private int maxLen;
    private boolean isRequire;
    private boolean isGoFlag;
    private boolean isEnded;

    private String displayName;
    private String otherValue;

    /**
     * Stays null when the JSON has no "choices" array; otherwise it holds one entry per array
     * element, in array order.
     */
    private List<SurveyChoiceModel> choiceList;

    public List<SurveyChoiceModel> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(List<SurveyChoiceModel> choiceList) {
        this.choiceList = choiceList;
    }

    /**
     * Missing keys fall back to org.json defaults: empty text for strings and 0 for numbers, so a
     * missing "require", "goFlag" or "ended" reads as false.
     */
    public SurveyQuestionModel(JSONObject jsonObj) {
        if (jsonObj != null) {
            this.setId(jsonObj.optString("id"));
            this.setTitle(jsonObj.optString("title"));
            this.setItemType(SurveyType.parseType(jsonObj.optInt("itemType")));
            this.setTextValue(jsonObj.optString("textValue"));
            // A text value equal to the string form of JSONObject.NULL is stored as a real null
            // instead of that literal text.
            if (JSONObject.NULL.toString().equals(this.getTextValue())) {
                this.setTextValue(null);
            }
            this.setMaxLen(jsonObj.optInt("maxLen"));
            // Only exactly 1 counts as required, so "require": 2 gives false, whereas the two
            // flags below treat any non-zero value, such as 2, as true.
            this.setRequire(1 == jsonObj.optInt("require"));
            this.setGoFlag(jsonObj.optInt("goFlag") == 0 ? false : true);
            this.setEnded(jsonObj.optInt("ended") == 0 ? false : true);

            JSONArray choiceArray = jsonObj.optJSONArray("choices");
            if (choiceArray != null) {
                choiceList = new ArrayList<SurveyChoiceModel>();
                for (int i = 0; i < choiceArray.length(); i++) {
                    // optJSONObject yields null for an element that is not an object, and that
                    // value is passed on to DataUtil unchanged.
                    choiceList.add(DataUtil.getSurveyChoiceByJson(choiceArray.optJSONObject(i)));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SurveyType getItemType() {
        return itemType;
    }

    public void setItemType(SurveyType itemType) {
        this.itemType = itemType;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(int maxLen) {
        this.maxLen = maxLen;
    }

    public boolean isRequire() {
        return isRequire;
    }

    public void setRequire(boolean isRequire) {
        this.isRequire = isRequire;
    }

    public boolean isGoFlag() {
        return isGoFlag;
    }

    public void setGoFlag(boolean isGoFlag) {
        this.isGoFlag = isGoFlag;
    }

    public boolean isEnded() {
        return isEnded;
    }

    public void setEnded(boolean isEnded) {
        this.isEnded = isEnded;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getOtherValue() {
        return otherValue;
    }

    public void setOtherValue(String otherValue) {
        this.otherValue = otherValue;
    }

    /**
     * Chooses the subclass from the type argument, not from the "itemType" field, which each model
     * still parses on its own. The mapping is 1 radio, 2 checkbox, 4 number, 5 date and 6
     * QuestionIDS. Every other value, including 3 or 7, gives QuestionText, so the result is never
     * null.
     */
    public static SurveyQuestionModel createQuestionModel(int type, JSONObject jsonObj) {
        SurveyQuestionModel model;
        switch (type) {
            case 1:
                model = new QuestionRadio(jsonObj);
                break;
            case 2:
                model = new QuestionCheckbox(jsonObj);
                break;
            case 4:
                model = new QuestionNumber(jsonObj);
                break;
            case 5:
                model = new QuestionDate(jsonObj);
                break;
            case 6:
                model = new QuestionIDS(jsonObj);
                break;
            default:
                model = new QuestionText(jsonObj);
                break;
        }
        return model;
    }
}
