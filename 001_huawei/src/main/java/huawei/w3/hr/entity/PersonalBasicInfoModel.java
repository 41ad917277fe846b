/*
 * Carries one person's profile for serialization: identity, contact details, key dates, origin,
 * seniority figures, several lists of nested records, an authority object and display-layout data.
 * There is no explicit constructor, so an instance starts with every field null and is built up
 * setter by setter; no setter checks, trims or converts its input. Alongside the raw values it
 * holds formType, the sections list of PersonalBasicSectionsInfoModel and groupCfgList, so one
 * object carries both the values and how they are grouped for display. toString prints all
 * forty-five fields, in an order that differs from the declaration order.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 实体类：个人基本信息。
 */
public class PersonalBasicInfoModel implements Serializable {

    /**
     * Fixed stream version id; keeping it unchanged lets data serialized earlier still deserialize
     * after compatible field additions, while changing it makes such data fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1894178675129988308L;

    /**
     * Every scalar below is a String, including counts, dates and seniority values, so any
     * arithmetic, comparison or date handling happens outside this class.
     */
    private String name;// [HR数据]姓名。
    /**
     * Held as plain text; nothing here checks that it is a well-formed URL.
     */
    private String headImageUrl; // 头像的链接
    private String jobNumber;// [HR数据]工号。
    /**
     * Stored as given; no fixed set of codes is enforced here.
     */
    private String sex;// [HR数据]性别。
    private String department;// [HR数据]所属部门。
    private String departmentNumber;// [HR数据]部门编号。
    /**
     * A count kept as text: "10" sorts before "9" as a string, so parse it before sorting or
     * summing.
     */
    private String subordinateQuantity;// [HR数据]下属数量。
    private String managerName;// [HR数据]直属领导名称。
    /**
     * Paired with managerName but set independently; nothing keeps the two in step when one
     * changes.
     */
    private String managerJobNumber;//直属领导工号。
    private String handset;// [HR数据]手机。
    private String fixedPhone;// [HR数据]固定电话。
    private String mailBox;// [HR数据]邮箱。
    /**
     * The date fields here and below carry no format rule in this class; whatever text the source
     * sends is stored and returned unchanged.
     */
    private String commissionDate;// [HR数据]转正日期。
    private String personalLevel;// [HR数据]个人等级。
    private String personStationDate;// [HR数据]任职日期。
    /**
     * Position entries are kept as the same list object the setter received; getPostionItemsModels
     * returns it without copying.
     */
    private List<BasicPostionItemsModel> postionItemsModels;// [HR数据]任职岗位。
    private String stationPersonalQualification;// [HR数据]个人任职资格。
    private String workingPlace;// [HR数据]工作地。
    private String birthday;// [HR数据]出生日期。
    /**
     * Entry date as text; nothing checks it against commissionDate or personStationDate, so their
     * relative order is up to the source.
     */
    private String takeOfficeDate;// [HR数据]入职日期。
    private String nationality;// [HR数据]国籍。
    private String nativePlace;// [HR数据]籍贯。
    private String politicalStatus;// [HR数据]政治面貌。
    private String clan;// [HR数据]民族。
    private String faith;// [HR数据]宗教信仰。
    private String residentialBelt;// 常住地。
    private String registeredPermanentResidenceAddress;// [HR数据]户口所在地。
    /**
     * Three years of results are held in one String rather than a list, so any splitting is left
     * to the reader.
     */
    private String trienniumPerformance;// [HR数据]三年考核绩效结果。
    /**
     * The seniority values from here to commonWorkSeniority are independent Strings; this class
     * never sums them or checks that the regional ones add up to any total.
     */
    private String huaweiWorkSeniority;// [HR数据]华为工作年资。
    private String residentCountry;// [HR数据]常驻国家。
    private String residentYear;// [HR数据]常驻年限。
    private String abroadWorkSeniority;// [HR数据]海外工作年资。
    private String ecumeneWorkSeniority;// [HR数据]普通地区工作年资。
    private String difficultWorkSeniority;// [HR数据]艰苦地区工作年资。
    private String commonWorkSeniority;// [HR数据]通用地区工作年资。
    // [HR数据]教育经历。[列表]
    private List<BasicEducationExperience> educationExperiences;
    // [HR数据]工作经历。[列表]
    private List<BasicUnHuaWeiWorkSeniority> huaWeiWorkSeniorities;
    // [HR数据]语言技能。[列表]
    private List<BasicLanguageSkill> languageSkills;
    /**
     * Declared after the lists but read and written by an accessor pair near the end of the class,
     * and printed in toString right after personStationDate.
     */
    private String personStationLevel;//[HR数据]职级
    
    /**
     * A single nested object rather than a String; it is null until setAuthorityModel is called,
     * so readers must check it before dereferencing.
     */
    private BasicAuthorityModel authorityModel;// [HR数据]权限相关的数据。

    /**
     * Kept as a String, not a boolean, so the set of accepted values is decided by whoever fills
     * it; this class compares it to nothing. Its getter getIsSupPopedom gives the JavaBeans
     * property name isSupPopedom.
     */
    private String isSupPopedom;// [HR数据]权限的标识。
    
    /**
     * Printed second in toString, right after name, though declared near the end.
     */
    private String  engName;//英文名

    /**
     * Layout marker stored as text; this class does not tie its value to the contents of sections.
     */
    private String formType;// [HR数据]标识表格样式模型。
    /**
     * Each entry bundles a section title, a tip, a field list and value rows. The list is shared
     * by reference between the setter's caller, this model and the getter's callers.
     */
    private List<PersonalBasicSectionsInfoModel> sections;// [HR数据]标识表格样式模型的分组。

    /**
     * Group configuration entries as plain Strings; order and duplicates are kept exactly as set,
     * since the list is stored as given.
     */
    private List<String> groupCfgList;// [HR数据]人员信息，页面上分组的配置。

    /**
     * All accessors in this class are plain reads and writes of one field each, with no null
     * handling, copying or validation.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartmentNumber() {
        return departmentNumber;
    }

    public void setDepartmentNumber(String departmentNumber) {
        this.departmentNumber = departmentNumber;
    }

    public String getSubordinateQuantity() {
        return subordinateQuantity;
    }

    public void setSubordinateQuantity(String subordinateQuantity) {
        this.subordinateQuantity = subordinateQuantity;
    }

    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }
    
    public String getManagerJobNumber() {
        return managerJobNumber;
    }
    
    public void setManagerJobNumber(String managerJobNumber) {
        this.managerJobNumber = managerJobNumber;
    }
    
    public String getHandset() {
        return handset;
    }

    public void setHandset(String handset) {
        this.handset = handset;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getMailBox() {
        return mailBox;
    }

    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }

    public String getCommissionDate() {
        return commissionDate;
    }

    public void setCommissionDate(String commissionDate) {
        this.commissionDate = commissionDate;
    }

    public String getPersonalLevel() {
        return personalLevel;
    }

    public void setPersonalLevel(String personalLevel) {
        this.personalLevel = personalLevel;
    }

    public String getPersonStationDate() {
        return personStationDate;
    }

    public void setPersonStationDate(String personStationDate) {
        this.personStationDate = personStationDate;
    }

    public List<BasicPostionItemsModel> getPostionItemsModels() {
        return postionItemsModels;
    }

    public void setPostionItemsModels(List<BasicPostionItemsModel> postionItemsModels) {
        this.postionItemsModels = postionItemsModels;
    }

    public String getStationPersonalQualification() {
        return stationPersonalQualification;
    }

    public void setStationPersonalQualification(String stationPersonalQualification) {
        this.stationPersonalQualification = stationPersonalQualification;
    }

    public String getWorkingPlace() {
        return workingPlace;
    }

    public void setWorkingPlace(String workingPlace) {
        this.workingPlace = workingPlace;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getTakeOfficeDate() {
        return takeOfficeDate;
    }

    public void setTakeOfficeDate(String takeOfficeDate) {
        this.takeOfficeDate = takeOfficeDate;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getPoliticalStatus() {
        return politicalStatus;
    }

    public void setPoliticalStatus(String politicalStatus) {
        this.politicalStatus = politicalStatus;
    }

    public String getClan() {
        return clan;
    }

    public void setClan(String clan) {
        this.clan = clan;
    }

    public String getFaith() {
        return faith;
    }

    public void setFaith(String faith) {
        this.faith = faith;
    }

    public String getResidentialBelt() {
        return residentialBelt;
    }

    public void setResidentialBelt(String residentialBelt) {
        this.residentialBelt = residentialBelt;
    }

    public String getRegisteredPermanentResidenceAddress() {
        return registeredPermanentResidenceAddress;
    }

    public void setRegisteredPermanentResidenceAddress(String registeredPermanentResidenceAddress) {
        this.registeredPermanentResidenceAddress = registeredPermanentResidenceAddress;
    }

    public String getTrienniumPerformance() {
        return trienniumPerformance;
    }

    public void setTrienniumPerformance(String trienniumPerformance) {
        this.trienniumPerformance = trienniumPerformance;
    }

    public String getHuaweiWorkSeniority() {
        return huaweiWorkSeniority;
    }

    public void setHuaweiWorkSeniority(String huaweiWorkSeniority) {
        this.huaweiWorkSeniority = huaweiWorkSeniority;
    }

    public String getResidentCountry() {
        return residentCountry;
    }

    public void setResidentCountry(String residentCountry) {
        this.residentCountry = residentCountry;
    }

    public String getResidentYear() {
        return residentYear;
    }

    public void setResidentYear(String residentYear) {
        this.residentYear = residentYear;
    }

    public String getAbroadWorkSeniority() {
        return abroadWorkSeniority;
    }

    public void setAbroadWorkSeniority(String abroadWorkSeniority) {
        this.abroadWorkSeniority = abroadWorkSeniority;
    }

    public String getEcumeneWorkSeniority() {
        return ecumeneWorkSeniority;
    }

    public void setEcumeneWorkSeniority(String ecumeneWorkSeniority) {
        this.ecumeneWorkSeniority = ecumeneWorkSeniority;
    }

    public String getDifficultWorkSeniority() {
        return difficultWorkSeniority;
    }

    public void setDifficultWorkSeniority(String difficultWorkSeniority) {
        this.difficultWorkSeniority = difficultWorkSeniority;
    }

    public String getCommonWorkSeniority() {
        return commonWorkSeniority;
    }

    public void setCommonWorkSeniority(String commonWorkSeniority) {
        this.commonWorkSeniority = commonWorkSeniority;
    }

    /**
     * Education entries are returned as stored and are null when never set, so check for null
     * before iterating.
     */
    public List<BasicEducationExperience> getEducationExperiences() {
        return educationExperiences;
    }

    public void setEducationExperiences(List<BasicEducationExperience> educationExperiences) {
        this.educationExperiences = educationExperiences;
    }

    /**
     * Under JavaBeans naming this pair forms the property huaWeiWorkSeniorities, whose elements
     * are BasicUnHuaWeiWorkSeniority records.
     */
    public List<BasicUnHuaWeiWorkSeniority> getHuaWeiWorkSeniorities() {
        return huaWeiWorkSeniorities;
    }

    public void setHuaWeiWorkSeniorities(List<BasicUnHuaWeiWorkSeniority> huaWeiWorkSeniorities) {
        this.huaWeiWorkSeniorities = huaWeiWorkSeniorities;
    }

    public List<BasicLanguageSkill> getLanguageSkills() {
        return languageSkills;
    }

    public void setLanguageSkills(List<BasicLanguageSkill> languageSkills) {
        this.languageSkills = languageSkills;
    }

    /**
     * Returns the stored object itself, so changes made through it alter this model's authority
     * data.
     */
    public BasicAuthorityModel getAuthorityModel() {
        return authorityModel;
    }

    public void setAuthorityModel(BasicAuthorityModel authorityModel) {
        this.authorityModel = authorityModel;
    }

    public String getIsSupPopedom() {
        return isSupPopedom;
    }

    public void setIsSupPopedom(String isSupPopedom) {
        this.isSupPopedom = isSupPopedom;
    }


    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    /**
     * Returns the stored sections list; with none set it is null, not empty, since no field starts
     * out as an empty list.
     */
    public List<PersonalBasicSectionsInfoModel> getSections() {
        return sections;
    }

    public void setSections(List<PersonalBasicSectionsInfoModel> sections) {
        this.sections = sections;
    }

    public List<String> getGroupCfgList() {
        return groupCfgList;
    }

    public void setGroupCfgList(List<String> groupCfgList) {
        this.groupCfgList = groupCfgList;
    }

    /**
     * The accessors for personStationLevel and engName sit after the layout ones but behave like
     * all the others.
     */
    public String getPersonStationLevel() {
        return personStationLevel;
    }

    public void setPersonStationLevel(String personStationLevel) {
        this.personStationLevel = personStationLevel;
    }
    
    public String getEngName() {
        return engName;
    }
    
    public void setEngName(String engName) {
        this.engName = engName;
    }
    
    @Override
    public String toString() {
        // Builds one line holding all forty-five fields; null values print as "null", each list
        // prints its elements through their own toString, and every value appears exactly as
        // stored.
        return "PersonalBasicInfoModel [name=" + name + ", engName=" + this.engName + ", headImageUrl=" + headImageUrl
                + ", jobNumber=" + jobNumber + ", sex=" + sex + ", department=" + department + ", departmentNumber="
                + departmentNumber + ", subordinateQuantity=" + subordinateQuantity + ", managerName=" + managerName
                + ", managerJobNumber=" + managerJobNumber + ", handset=" + handset + ", fixedPhone=" + fixedPhone
                + ", mailBox=" + mailBox + ", commissionDate=" + commissionDate + ", personalLevel=" + personalLevel
                + ", personStationDate=" + personStationDate + ", personStationLevel=" + personStationLevel
                + ", stationPersonalQualification=" + stationPersonalQualification + ", workingPlace=" + workingPlace
                + ", birthday=" + birthday + ", takeOfficeDate=" + takeOfficeDate + ", nationality=" + nationality
                + ", nativePlace=" + nativePlace + ", politicalStatus=" + politicalStatus + ", clan=" + clan
                + ", faith=" + faith + ", residentialBelt=" + residentialBelt + ", registeredPermanentResidenceAddress="
                + registeredPermanentResidenceAddress + ", trienniumPerformance=" + trienniumPerformance
                + ", huaweiWorkSeniority=" + huaweiWorkSeniority + ", residentCountry=" + residentCountry
                + ", residentYear=" + residentYear + ", abroadWorkSeniority=" + abroadWorkSeniority
                + ", ecumeneWorkSeniority=" + ecumeneWorkSeniority + ", difficultWorkSeniority="
                + difficultWorkSeniority + ", commonWorkSeniority=" + commonWorkSeniority + ", educationExperiences="
                + educationExperiences + ", huaWeiWorkSeniorities=" + huaWeiWorkSeniorities + ", languageSkills="
                + languageSkills + ", postionItemsModels=" + postionItemsModels + ", authorityModel=" + authorityModel
                + ", isSupPopedom=" + isSupPopedom + ", formType=" + formType + ", sections=" + sections
                + ", groupCfgList=" + groupCfgList + "]";
    }
}
