/*
 * Serializable bean for one answer choice of a survey question. Its getters and setters do no
 * checks, so the selected flag and any typed-in text are whatever the caller last set.
 */
package huawei.w3.localapp.todo.survey.model;

import java.io.Serializable;

/**
 * One choice of a radio or checkbox question. The choice named "other" carries the user's own
 * text in otherValue.
 */
public class SurveyChoiceModel implements Serializable {
    private static final long serialVersionUID = -1856020364793216512L;

    private int id;
    private String displayName;
    /**
     * Stays null until set; no code here checks whether this is the "other" choice before storing
     * text.
     */
    private String otherValue;
    /**
     * Defaults to false, so a new choice starts unselected.
     */
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
