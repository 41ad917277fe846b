package huawei.w3.times.approve.model;

import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.localapp.times.approve.model.ApproveTimeSheet;
import huawei.w3.localapp.times.approve.model.ApproveWeek;

import java.util.List;

/**
 * 在批量审批子Fragment中保存待审批周list等model
 * 
 */
public class MenuSingleton {
    /**
     * One shared holder of filter state and UI flags for the batch-approve fragments. Values stay
     * until something overwrites them.
     */
    private static MenuSingleton instance;

    // 判断用户点击的是自适应列表Item
    private boolean isClick;

    // 判断用户返回的是筛选fragment
    private boolean forBack;

    // 判断点击的是审批reject(true),还是审批OK(false)
    private boolean submit;

    // 是否点击滚动筛选条
    private boolean rolling;

    // 是否点击了员工、项目、周筛选标签
    private boolean clickEmployeeLabel;
    private boolean clickProjectLabel;
    /**
     * All label flags start false and are only changed through their setters.
     */
    private boolean clickWeekLabel;

    // 当前工时卡元数据集合
    private List<ApproveTimeSheet> currentApproveTimeSheets;

    // 周List Model
    private List<ApproveWeek> approveWeeks;

    // 项目List
    private List<ApproveProject> approveProjects;

    // 员工List
    private List<ApproveEmployee> approveEmployees;

    // 筛选公用model
    private Applyfilterinfo applyfilterinfo;

    /**
     * This is private so getInstance is the only way to obtain the shared object.
     */
    private MenuSingleton()
    {
    	
    }

    public static MenuSingleton getInstance()
    {
        if (null == instance)
        {
            // The instance is created on first call with no locking and then reused for as long as
            // the static field holds it.
            instance = new MenuSingleton();
        }
        return instance;
    }

    /**
     * @return the approveWeeks
     */
    public List<ApproveWeek> getApproveWeeks()
    {
        return approveWeeks;
    }

    /**
     * @param approveWeeks
     *            the approveWeeks to set
     */
    public void setApproveWeeks(List<ApproveWeek> approveWeeks)
    {
        // This list is separate from the weeks inside applyfilterinfo. Setting one does not update
        // the other.
        this.approveWeeks = approveWeeks;
    }

    /**
     * @return the approveProjects
     */
    public List<ApproveProject> getApproveProjects()
    {
        return approveProjects;
    }

    /**
     * @param approveProjects
     *            the approveProjects to set
     */
    public void setApproveProjects(List<ApproveProject> approveProjects)
    {
        this.approveProjects = approveProjects;
    }

    /**
     * @return the approveEmployees
     */
    public List<ApproveEmployee> getApproveEmployees()
    {
        return approveEmployees;
    }

    /**
     * @param approveEmployees
     *            the approveEmployees to set
     */
    public void setApproveEmployees(List<ApproveEmployee> approveEmployees)
    {
        this.approveEmployees = approveEmployees;
    }

    /**
     * @return the isClick
     */
    public boolean isClick()
    {
        return isClick;
    }

    /**
     * @param isClick
     *            the isClick to set
     */
    public void setClick(boolean isClick)
    {
        this.isClick = isClick;
    }

    /**
     * @return the forBack
     */
    public boolean isForBack()
    {
        return forBack;
    }

    /**
     * @param forBack
     *            the forBack to set
     */
    public void setForBack(boolean forBack)
    {
        this.forBack = forBack;
    }

    /**
     * @return the submit
     */
    public boolean isSubmit()
    {
        return submit;
    }

    /**
     * @param submit
     *            the submit to set
     */
    public void setSubmit(boolean submit)
    {
        // true selects the reject path and false the OK path. The default is false.
        this.submit = submit;
    }

    /**
     * @return the rolling
     */
    public boolean isRolling()
    {
        return rolling;
    }

    /**
     * @param rolling
     *            the rolling to set
     */
    public void setRolling(boolean rolling)
    {
        this.rolling = rolling;
    }

    /**
     * @return the currentApproveTimeSheets
     */
    public List<ApproveTimeSheet> getCurrentApproveTimeSheets()
    {
        return currentApproveTimeSheets;
    }

    /**
     * @param currentApproveTimeSheets
     *            the currentApproveTimeSheets to set
     */
    public void setCurrentApproveTimeSheets(
            List<ApproveTimeSheet> currentApproveTimeSheets)
    {
        // This stores the given list reference, so edits made elsewhere to that list are seen
        // here.
        this.currentApproveTimeSheets = currentApproveTimeSheets;
    }

    /**
     * @return the applyfilterinfo
     */
    public Applyfilterinfo getApplyfilterinfo()
    {
        return applyfilterinfo;
    }

    /**
     * @param applyfilterinfo
     *            the applyfilterinfo to set
     */
    public void setApplyfilterinfo(Applyfilterinfo applyfilterinfo)
    {
        // Setting this does not fill approveWeeks, approveProjects or approveEmployees. Those must
        // be set on their own.
        this.applyfilterinfo = applyfilterinfo;
    }

    /**
     * @return the clickWeekLabel
     */
    public boolean isClickWeekLabel()
    {
        return clickWeekLabel;
    }

    /**
     * @param clickWeekLabel
     *            the clickWeekLabel to set
     */
    public void setClickWeekLabel(boolean clickWeekLabel)
    {
        this.clickWeekLabel = clickWeekLabel;
    }

    /**
     * @return the clickProjectLabel
     */
    public boolean isClickProjectLabel()
    {
        return clickProjectLabel;
    }

    /**
     * @param clickProjectLabel
     *            the clickProjectLabel to set
     */
    public void setClickProjectLabel(boolean clickProjectLabel)
    {
        this.clickProjectLabel = clickProjectLabel;
    }

    /**
     * @return the clickEmployeeLabel
     */
    public boolean isClickEmployeeLabel()
    {
        return clickEmployeeLabel;
    }

    /**
     * @param clickEmployeeLabel
     *            the clickEmployeeLabel to set
     */
    public void setClickEmployeeLabel(boolean clickEmployeeLabel)
    {
        this.clickEmployeeLabel = clickEmployeeLabel;
    }

}
