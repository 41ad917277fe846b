/*
 * Serializable bean that carries one to-do task's fields through plain getter and setter pairs
 * with no logic of its own. The fields cover type, time, app id and name, task and service URLs,
 * task UUID, mobile flag, handler, description, applicant and a server mark. Every field is null
 * until set, and isSecurityEx has a setter but no getter here.
 */
package huawei.w3.localapp.todo.detail.model;

import java.io.Serializable;

public class TodoTaskItemModel implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = -5877849138489810303L;
	private String type ;
	/**
	 * time, serviceUrl, isMobile and taskDesc are protected, so subclasses can reach them
	 * directly; the other fields go only through their accessors.
	 */
	protected String time;
	private Boolean isbyod;
	private String appID;
	private String appName;
	private String taskURL;
	protected String serviceUrl;
	private String taskUUID;
	protected Integer isMobile;

	private String handler;
	protected String taskDesc;
	private String applicant;
	/** The server's isSecurityEx mark of the task. */
	private String isSecurityEx;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Boolean getIsbyod() {
		return isbyod;
	}

	public void setIsbyod(Boolean isbyod) {
		this.isbyod = isbyod;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getTaskUUID() {
		return taskUUID;
	}

	public void setTaskUUID(String taskUUID) {
		this.taskUUID = taskUUID;
	}

	public Integer getIsMobile() {
		return isMobile;
	}

	public void setIsMobile(Integer isMobile) {
		this.isMobile = isMobile;
	}

	public String getHandler() {
		return handler;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public String getTaskDesc() {
		return taskDesc;
	}

	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}

	public String getApplicant() {
		return applicant;
	}

	public void setApplicant(String applicant) {
		this.applicant = applicant;
	}


	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTaskURL() {
		return taskURL;
	}

	public void setTaskURL(String taskURL) {
		this.taskURL = taskURL;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setIsSecurityEx(String isSecurityEx) {
		this.isSecurityEx = isSecurityEx;
	}

}
