package huawei.w3.localapp.apply.model;

public class TodoTaskListItemModel
{
	private String appName;
	/**
	 * Integer, not int: an unset value reads as null, and auto-unboxing it throws
	 * NullPointerException.
	 */
	protected Integer isMobile;
	private String applicant;
	protected String taskDesc;
	protected String time;
	/**
	 * Boolean likewise stays null until setIsbyod is called.
	 */
	private Boolean isbyod;
	private String appID;
	private String type;
	private String handler;
	private String taskUUID;
	private String taskURL;
	/**
	 * Protected, like isMobile, taskDesc and time, so subclasses and same-package classes can use
	 * it directly.
	 */
	protected String serviceUrl;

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

}
