/*
 * Plain data holder for the bus service center's contact number, working-day and day-off service
 * hours, and a remark, as read from the server; it adds no behavior to BaseVO.
 */
package huawei.w3.localapp.hwbus.vo;

/**
 * 班车服务中心的投诉电话和服务时间
 */
public class ComplaintCall extends BaseVO {

    private static final long serialVersionUID = 1L;

    /** 联系电话 */
    private String contactTel;

    /** 工作日服务时间 */
    private String workingDay;

    /** 休息日服务时间 */
    private String dayOff;

    /** 备注 */
    private String remark;

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getWorkingDay() {
        return workingDay;
    }

    public void setWorkingDay(String workingDay) {
        this.workingDay = workingDay;
    }

    public String getDayOff() {
        return dayOff;
    }

    public void setDayOff(String dayOff) {
        this.dayOff = dayOff;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
