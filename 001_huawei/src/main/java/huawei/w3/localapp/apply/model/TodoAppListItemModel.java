/*
 * Serializable bean of seven fields, two Integer and five String, each with a plain getter and
 * setter; isSurvey is the only derived value.
 */
package huawei.w3.localapp.apply.model;

import java.io.Serializable;

public class TodoAppListItemModel implements Serializable
{
	/**
	 * Fixed explicitly, so the serialized identity of the class stays the same when its members
	 * change compatibly.
	 */
	private static final long serialVersionUID = -5159514178485962529L;
	protected String appName;
	protected Integer isMobile;
	private String appURL;
	protected String applicant;
	protected Integer appNum;
	protected String time;
	private String from;


	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(Integer isMobile) {
		this.isMobile = isMobile;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}

	public Integer getAppNum() {
		return appNum;
	}

	public void setAppNum(Integer appNum) {
		this.appNum = appNum;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

    public String getFrom()
    {
        return from;
    }
    public void setFrom(String from)
    {
        this.from = from;
    }
    
    /**
     * True only when from equals "survey" in any letter case; a null from gives false, because
     * equalsIgnoreCase is called on the literal, not on the field.
     */
    public boolean isSurvey()
    {
        return "survey".equalsIgnoreCase(from);
    }
}
