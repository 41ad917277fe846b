/*
 * Holds one appointment entry as four strings: the appointing organisation, the post, the post
 * level and the qualification for that post. The class declares no constructor, so Java supplies a
 * public no-argument one and every field starts null. Values are then set one at a time through
 * the setters.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

public class BasicPostionItemsModel implements Serializable {
    private static final long serialVersionUID = -2241705383662852181L;
    /**
     * 委任组织
     */
    private String appointedOrg;
    /**
     * 委任岗位
     */
    private String commissionStation;
    /**
     * 岗位等级
     */
    private String stationLevel;
    /**
     * 岗位任职资格
     */
    private String stationTakeOfficeQualification;

    public String getCommissionStation() {
        return commissionStation;
    }

    public void setCommissionStation(String commissionStation) {
        this.commissionStation = commissionStation;
    }

    public String getStationLevel() {
        return stationLevel;
    }

    public void setStationLevel(String stationLevel) {
        this.stationLevel = stationLevel;
    }

    public String getStationTakeOfficeQualification() {
        return stationTakeOfficeQualification;
    }

    public void setStationTakeOfficeQualification(String stationTakeOfficeQualification) {
        this.stationTakeOfficeQualification = stationTakeOfficeQualification;
    }

    public String getAppointedOrg() {
        return appointedOrg;
    }

    public void setAppointedOrg(String appointedOrg) {
        this.appointedOrg = appointedOrg;
    }

    @Override
    public String toString() {
        // commissionStation is printed first and appointedOrg last, which differs from the field
        // declarations, so the log text does not follow the field order in the source.
        return "BasicPostionItemsModel [commissionStation=" + commissionStation + ", stationLevel=" + stationLevel + ", stationTakeOfficeQualification=" + stationTakeOfficeQualification
                + ", appointedOrg=" + appointedOrg + "]";
    }



}
