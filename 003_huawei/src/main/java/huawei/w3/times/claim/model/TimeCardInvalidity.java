/*
 * Describes one problem found on a time card: the kind of problem from TimeCardInvalidType, the
 * time sheet it concerns, the day as text and a message. It is a plain bean with no required
 * fields, so any of them may be null.
 */
package huawei.w3.times.claim.model;

import huawei.w3.localapp.times.claim.model.TimeSheet;

import huawei.w3.times.base.BaseEntity;

public class TimeCardInvalidity extends BaseEntity {
    private static final long serialVersionUID = -195778945603514276L;
    private TimeCardInvalidType invalidType;
    private TimeSheet invalidTimeSheet;
    /**
     * The day is kept as free text; this class enforces no format on it.
     */
    private String invalidDay;
    private String invalidMessage;


    public TimeCardInvalidType getInvalidType() {
        return invalidType;
    }

    public void setInvalidType(TimeCardInvalidType invalidType) {
        this.invalidType = invalidType;
    }

    public TimeSheet getInvalidTimeSheet() {
        return invalidTimeSheet;
    }

    public void setInvalidTimeSheet(TimeSheet invalidTimeSheet) {
        this.invalidTimeSheet = invalidTimeSheet;
    }

    public String getInvalidDay() {
        return invalidDay;
    }

    public void setInvalidDay(String invalidDay) {
        this.invalidDay = invalidDay;
    }

    public String getInvalidMessage() {
        return invalidMessage;
    }

    public void setInvalidMessage(String invalidMessage) {
        this.invalidMessage = invalidMessage;
    }
}
