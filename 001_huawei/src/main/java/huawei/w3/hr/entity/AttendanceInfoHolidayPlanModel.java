/*
 * Describes one holiday period with a category and start and end times, all stored as strings
 * without validation. It can be built empty and filled through the setters, or built in one call
 * with the three-argument constructor. It is Serializable, so the three strings travel with it.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class AttendanceInfoHolidayPlanModel implements Serializable {
    private static final long serialVersionUID = 4883487031478678430L;
    /**
     * 节假日类别
     */
    private String holidayCategory;
    /**
     * 节假日开始时间
     */
    private String holidayStartTime;
    /**
     * 节假日结束时间
     */
    private String holidatEndTime;

    public AttendanceInfoHolidayPlanModel() {
    }


    public AttendanceInfoHolidayPlanModel(String holidayCategory, String holidayStartTime, String holidatEndTime) {
        super();
        this.holidayCategory = holidayCategory;
        this.holidayStartTime = holidayStartTime;
        this.holidatEndTime = holidatEndTime;
    }


    public String getHolidayCategory() {
        return holidayCategory;
    }


    public void setHolidayCategory(String holidayCategory) {
        this.holidayCategory = holidayCategory;
    }


    public String getHolidayStartTime() {
        return holidayStartTime;
    }

    public void setHolidayStartTime(String holidayStartTime) {
        this.holidayStartTime = holidayStartTime;
    }


    public String getHolidatEndTime() {
        return holidatEndTime;
    }


    public void setHolidatEndTime(String holidatEndTime) {
        this.holidatEndTime = holidatEndTime;
    }


    @Override
    public String toString() {
        // Fields are listed in declaration order and unset ones appear as null; a fresh
        // no-argument instance prints holidayCategory=null, holidayStartTime=null,
        // holidatEndTime=null.
        return "AttendanceInfoHolidayPlanModel [holidayCategory=" + holidayCategory + ", holidayStartTime=" + holidayStartTime + ", holidatEndTime=" + holidatEndTime + "]";
    }



}
