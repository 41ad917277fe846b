/*
 * Describes one problem found in a time card: its TimeCardInvalidType, the TimeSheet involved, the
 * day and a message text. It has only getters and setters, and nothing ties the fields together,
 * so any of them may be null.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;

public class TimeCardInvalidity extends BaseEntity {

	private static final long serialVersionUID = -195778945603514276L;

	private TimeCardInvalidType invalidType;
	
	private TimeSheet invalidTimeSheet;
	
	/**
	 * The day is kept as a String, not a Date, so its format depends on whoever fills it.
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
