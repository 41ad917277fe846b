package huawei.w3.localapp.todo.survey.model;

import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;

/**
 * One survey shown as a row of the to-do task list. Surveys are always answered on the phone, so
 * isMobile is 1, and the survey title is the row's task description.
 */
public class SurveyListItemModel extends TodoTaskItemModel {
    private static final long serialVersionUID = -7342851620458311905L;

    /**
     * The three times are kept as strings as received; nothing here parses or compares them.
     */
    private String createTime;
    private String description;
    private String expireTime;
    /**
     * A count, not a list, unlike SurveyDetailModel.items, which holds the questions themselves.
     */
    private int items;
    private String lastResponseTime;
    private String siteId;
    /**
     * Any int is accepted; no status values are defined or checked here.
     */
    private int status;
    private String surveyId;
    private String title;
    private String from;
    private int isAllowAbstain;
    private int isAllowModify;

    /**
     * This is the only place in the class that sets isMobile. A later write to the inherited field
     * can still change it.
     */
    public SurveyListItemModel() {
        this.isMobile = 1;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /** Number of questions in the survey. */
    public int getItems() {
        return items;
    }

    public void setItems(int items) {
        this.items = items;
    }

    public String getLastResponseTime() {
        return lastResponseTime;
    }

    public void setLastResponseTime(String lastResponseTime) {
        this.lastResponseTime = lastResponseTime;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Both fields are written on each call, so taskDesc matches title as long as titles go through
     * this method. Writing taskDesc directly breaks that link.
     */
    public void setTitle(String title) {
        this.title = title;
        this.taskDesc = title;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getIsAllowAbstain() {
        return isAllowAbstain;
    }

    public void setIsAllowAbstain(int isAllowAbstain) {
        this.isAllowAbstain = isAllowAbstain;
    }

    public int getIsAllowModify() {
        return isAllowModify;
    }

    public void setIsAllowModify(int isAllowModify) {
        this.isAllowModify = isAllowModify;
    }
}
