/*
 * Maps survey question kinds to integer codes 1 to 6 and back; parseType reads a code, while
 * valueof and toString return it.
 */
package huawei.w3.localapp.todo.survey;

public enum SurveyType {

	RADIO(1),
	CHECKBOX(2),
	TEXT(3),
	NUMBER(4),
	DATE(5),
	IDS(6);
	private int type;

	SurveyType(int _type) {
		type = _type;
	}

	public static SurveyType parseType(int type) {
		switch (type) {
		case 1:
			return SurveyType.RADIO;
		case 2:
			return SurveyType.CHECKBOX;
		case 3:
			return SurveyType.TEXT;
		case 4:
			return SurveyType.NUMBER;
		case 5:
			return SurveyType.DATE;
		case 6:
			return SurveyType.IDS;
		// Any code outside 1 to 6, such as 0 or 7, yields TEXT instead of an error.
		default:
			return SurveyType.TEXT;
		}
	}

	public int valueof() {
		return this.type;
	}

	@Override
	public String toString() {
		// Gives the numeric code as text, so TEXT prints as "3", not its constant name.
		return String.valueOf(type);
	}
}
