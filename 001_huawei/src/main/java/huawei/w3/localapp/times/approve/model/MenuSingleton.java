/*
 * Process-wide holder for approval screen state shared between screens. It keeps the week, project
 * and employee filter lists, the last fetched Applyfilterinfo and the current time sheet list. It
 * also keeps flags for which filter label was tapped and for refresh, rollback and submit states.
 * Every caller gets the same object from getInstance, so a value set on one screen is seen by
 * every other until it is overwritten. No field is cleared automatically.
 */
package huawei.w3.localapp.times.approve.model;

import java.util.List;

/**
 * 单例模式
 */
public class MenuSingleton {

    /**
     * The constructor is private, so getInstance is the only way to get an instance.
     */
    private MenuSingleton() {

    };

    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static MenuSingleton instance = null;

    /**
     * @return the approveWeeks
     */
    public List<ApproveWeek> getApproveWeeks() {
        return approveWeeks;
    }

    /**
     * @param approveWeeks
     *            the approveWeeks to set
     */
    public void setApproveWeeks(List<ApproveWeek> approveWeeks) {
        // Stores the caller's list reference, so later changes the caller makes to that list are
        // visible through the getter.
        this.approveWeeks = approveWeeks;
    }

    /**
     * @return the approveProjects
     */
    public List<ApproveProject> getApproveProjects() {
        return approveProjects;
    }

    /**
     * @param approveProjects
     *            the approveProjects to set
     */
    public void setApproveProjects(List<ApproveProject> approveProjects) {
        this.approveProjects = approveProjects;
    }

    /**
     * @return the approveEmployees
     */
    public List<ApproveEmployee> getApproveEmployees() {
        return approveEmployees;
    }

    /**
     * @param approveEmployees
     *            the approveEmployees to set
     */
    public void setApproveEmployees(List<ApproveEmployee> approveEmployees) {
        this.approveEmployees = approveEmployees;
    }

    /**
     * 审核周列表
     */
    private List<ApproveWeek> approveWeeks;

    /**
     * 审核项目列表
     */
    private List<ApproveProject> approveProjects;

    /**
     * 审核人记列表
     */
    private List<ApproveEmployee> approveEmployees;

    /**
     * 没有刷新时候并且用于更新数据的列表
     */
    private List<ApproveTimeSheet> currentApproveTimeSheets;

    /**
     * 刷新数据
     */
    private Applyfilterinfo applyfilterinfo;
    /**
     * 审核周
     */
    private boolean clickWeekLabel;

    /**
     * 审核项目
     */
    private boolean clickProjectLabel;

    /**
     * 审核人
     */
    private boolean clickEmployeeLabel;

    /**
     * 判断刷新拒绝之后 数据是否需要更新
     */
    private boolean isClick;

    /**
     * 判断侧滑之后点击批量确认还原
     */
    private boolean forBack;

    /**
     * 用于判断是否需要更新刷新要更新的子项目的数据
     */
    private boolean submit;

    /**
     * 用于判断 刷新产生的log数据，用于数据再次 恢复到刷新之前的状态
     */
    private boolean rolling;

    /**
     * rolling, submit, forBack and isClick are plain flags with no logic here; they all start
     * false and keep whatever was last set.
     */
    public boolean isRolling() {
        return rolling;
    }

    public void setRolling(boolean rolling) {
        this.rolling = rolling;
    }

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    public boolean isForBack() {
        return forBack;
    }

    public void setForBack(boolean forBack) {
        this.forBack = forBack;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MenuSingleton getInstance() {
        if (instance == null) {
            instance = new MenuSingleton();
        }
        return instance;
    }

    /**
     * @return the currentApproveTimeSheets
     */
    public List<ApproveTimeSheet> getCurrentApproveTimeSheets() {
        return currentApproveTimeSheets;
    }

    /**
     * @param currentApproveTimeSheets
     *            the currentApproveTimeSheets to set
     */
    public void setCurrentApproveTimeSheets(List<ApproveTimeSheet> currentApproveTimeSheets) {
        // Keeps a reference to the time sheets shown before a refresh, so they can be used again
        // when data is updated.
        this.currentApproveTimeSheets = currentApproveTimeSheets;
    }

    public Applyfilterinfo getApplyfilterinfo() {
        return applyfilterinfo;
    }

    /**
     * Holds the last filter info, which may be null when the weeks request returned no usable
     * data.
     */
    public void setApplyfilterinfo(Applyfilterinfo applyfilterinfo) {
        this.applyfilterinfo = applyfilterinfo;
    }

    /**
     * The three click-label flags are independent; setting one does not clear the others.
     */
    public boolean isClickWeekLabel() {
        return clickWeekLabel;
    }

    public void setClickWeekLabel(boolean clickWeekLabel) {
        this.clickWeekLabel = clickWeekLabel;
    }

    public boolean isClickProjectLabel() {
        return clickProjectLabel;
    }

    public void setClickProjectLabel(boolean clickProjectLabel) {
        this.clickProjectLabel = clickProjectLabel;
    }

    public boolean isClickEmployeeLabel() {
        return clickEmployeeLabel;
    }

    public void setClickEmployeeLabel(boolean clickEmployeeLabel) {
        this.clickEmployeeLabel = clickEmployeeLabel;
    }

}
