package huawei.w3.localapp.todo.detail.model;

import java.io.Serializable;

/**
 * One application of the to-do overview: its name, the number of pending tasks (appNum, and
 * filterNum for the filtered count), the newest task's applicant and time, and how it opens
 * (isMobile 1 = on the phone; type "1" with appURL "action;param" = another app).
 */
public class TodoAppItemModel implements Serializable {
	private static final long serialVersionUID = 4719378524401768353L;
	private String appName;
	private String applicant;
	private Integer appNum;
	private int filterNum;
	private String appURL;
	private String from;
	private String time;
	private int isMobile;
	private String type;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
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

	public int getFilterNum() {
		return filterNum;
	}

	public void setFilterNum(int filterNum) {
		this.filterNum = filterNum;
	}

	public String getAppURL() {
		return appURL;
	}

	public void setAppURL(String appURL) {
		this.appURL = appURL;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(int isMobile) {
		this.isMobile = isMobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
