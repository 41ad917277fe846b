/*
 * Fetches one employee's basic profile and turns the JSON reply into a PersonalBasicInfoModel, in
 * one of two modes fixed at construction. The constructor stores the mode and language, then
 * builds the request URL from them. parseRequestResult sends a non-empty reply to parseBasicInfo
 * in supervisor mode or to parsePersonBasicInfo otherwise; each reads a different set of keys into
 * the same model type. parseRequestResult also saves the raw HTTP result in curResult, and
 * onPostExecute hands it to the optional callback, just as onPreExecute forwards the start notice.
 * A missing key leaves its model field unset instead of failing the parse.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.BasicAuthorityModel;
import huawei.w3.hr.entity.BasicEducationExperience;
import huawei.w3.hr.entity.BasicLanguageSkill;
import huawei.w3.hr.entity.BasicPostionItemsModel;
import huawei.w3.hr.entity.BasicUnHuaWeiWorkSeniority;
import huawei.w3.hr.entity.PersonalBasicInfoModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Title: 个人基本信息服务
 * </p>
 * <p>
 * Description: 个人基本信息服务
 * </p>
 * 
 */
public class PersonalBasicInfoService extends
        MPAsyncTask<PersonalBasicInfoModel> {

    /**
     * Message code handed to the superclass twice: once in the constructor call and once again
     * through setMessageWhat.
     */
    public static final int MSG_WHAT = 1;
    /**
     * Chooses both the endpoint in getRequestUrl and the parser in parseRequestResult. It is
     * written once in the constructor and must hold its final value before the URL is built.
     */
    private boolean supervisorMode; //监控管理者界面
    /**
     * Optional listener; every use checks it for null first, so passing null just turns the
     * callback notifications off.
     */
    private AyncTaskCallback mAyncTaskCallback;
    /**
     * Raw result of the latest request, written in parseRequestResult and read in onPostExecute;
     * while it is still null, the callback's onPostExecute is not invoked.
     */
    private MPHttpResult curResult;
    /**
     * Read only by parsePersonBasicInfo to choose between the Chinese and English position title;
     * URL building uses the constructor argument directly instead.
     */
    private String language;
    /**
     * 
     * 构造函数
     * 
     * @param context
     *            上下文环境变量
     * @param handler
     *            异常处理器
     * @param receiver
     *            消息处理句柄
     * @param supervisorMode
     *            管理者模式(true:管理者模式;false:个人模式)
     * @param jobNumber
     *            工号
     */
    public PersonalBasicInfoService(Context context,
            IHttpErrorHandler handler, Handler receiver,boolean supervisorMode,
            String jobNumber ,String language, AyncTaskCallback ayncTaskCallback) {
        super(context, null, handler, receiver, MSG_WHAT);
        this.supervisorMode = supervisorMode;
        this.language = language;
        // supervisorMode must already be assigned at this point because getRequestUrl branches on
        // it. If this call moved above that assignment, the field would still hold its default
        // false and the personal-mode URL would be built even for a supervisor.
        setRequestUrl(getRequestUrl(jobNumber,language));
        
        setProgressStyle(12);
        super.setMessageWhat(MSG_WHAT);
        this.mAyncTaskCallback = ayncTaskCallback;
    }
    
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callback is told about the start only after the superclass's own pre-execute step
        // has run.
        if (this.mAyncTaskCallback != null) {
            this.mAyncTaskCallback.onPreExecute();
        }
    }
    
    @Override
    protected void onPostExecute(PersonalBasicInfoModel t) {
        super.onPostExecute(t);
        // Both checks matter. The callback is optional, and curResult stays null until
        // parseRequestResult has stored a result, so a run that never reached parsing does not
        // notify the callback.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected PersonalBasicInfoModel parseRequestResult(
            MPHttpResult httpResult, JSONObject jsonResult) {
        PersonalBasicInfoModel basicInfoModel = null;
        // Stored before any parsing, so the callback still receives the HTTP result when the JSON
        // is null, empty or fails to parse.
        this.curResult = httpResult;
        // A null JSON object or one with no keys yields a null model. Both parse methods below
        // always return a non-null model, possibly blank.
        if(jsonResult != null) {
            try {          
                if (jsonResult.length()> 0) {
                    // The mode fixed at construction picks the parser. The two replies use
                    // unrelated key sets, so sending a reply to the wrong parser would give an
                    // almost empty model rather than an error.
                    if (supervisorMode) {
                        basicInfoModel = parseBasicInfo(jsonResult);
                    }else{
                        basicInfoModel = parsePersonBasicInfo(jsonResult);
                    }
                }                
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        return basicInfoModel;
    }

    /**
     * 解析个人基本信息
     * 
     * @param jsonObject
     *            Json对象
     * @return 个人基本信息
     */
    private PersonalBasicInfoModel parsePersonBasicInfo(JSONObject jsonObject) {
        // Created up front and returned in every case, so callers get an empty or partly filled
        // model instead of null, both when the form-type check fails and when an exception cuts
        // parsing short.
        PersonalBasicInfoModel personalBasicInfoModel = new PersonalBasicInfoModel();
        try {
            // Only formType "0" is parsed. With any other value, or with no formType key, the
            // model comes back with every field unset, formType included.
            if(jsonObject.has("formType") && "0".equals(jsonObject.getString("formType"))) {
                personalBasicInfoModel.setFormType(jsonObject.getString("formType"));
      
                // kt is stored as the head image value in its string form, whatever JSON type it
                // has.
                if (jsonObject.has("kt")) {
                    personalBasicInfoModel.setHeadImageUrl(jsonObject.get("kt")
                            .toString());
                }
                // baseInfo is an array, yet every element writes into the same model, so when
                // several elements carry a key the last one wins. For example, two entries with
                // chnName "A" then "B" leave the name "B". An empty array sets nothing.
                if (jsonObject.has("baseInfo")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("baseInfo");               
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        if (object.has("employeeNumber")) {
                            personalBasicInfoModel.setJobNumber(object.get(
                                    "employeeNumber").toString());
                        }
                        if (object.has("chnName")) {
                            personalBasicInfoModel.setName(object.get("chnName")
                                    .toString());
                        }
                        if (object.has("engName")) {
                            personalBasicInfoModel.setEngName(object.get(
                                    "engName").toString());
                        }
                        if (object.has("sex")) {
                            personalBasicInfoModel.setSex(object.get("sex")
                                    .toString());
                        }
                        if (object.has("birth")) {
                            personalBasicInfoModel.setBirthday(object
                                    .get("birth").toString());
                        }
                        if (object.has("national")) {
                            personalBasicInfoModel.setNationality(object.get(
                                    "national").toString());
                        }
                        if (object.has("birthplace")) {
                            personalBasicInfoModel.setNativePlace(object.get(
                                    "birthplace").toString());
                        }
                        if (object.has("addr")) {
                            personalBasicInfoModel.setResidentialBelt(object
                                    .get("addr").toString());
                        }
                        if (object.has("hukouLoc")) {
                            personalBasicInfoModel
                                    .setRegisteredPermanentResidenceAddress(object
                                            .get("hukouLoc").toString());
                        }
                    }
                }
                // orgid and deptName come from the top level of the reply, not from the baseInfo
                // entries.
                if (jsonObject.has("orgid")) {
                    personalBasicInfoModel.setDepartmentNumber(jsonObject.get("orgid").toString());                        
                }
                if (jsonObject.has("deptName")) {
                    personalBasicInfoModel.setDepartment(jsonObject.get("deptName").toString());                        
                }
                // posInfo is a single object, so the resulting position list always holds exactly
                // one item, even when neither the title key nor the grade key is present.
                if (jsonObject.has("posInfo")) {
                    JSONObject object = jsonObject.getJSONObject("posInfo");
                    List<BasicPostionItemsModel> itemsModels = new ArrayList<BasicPostionItemsModel>();
                    BasicPostionItemsModel postionItemsModel = new BasicPostionItemsModel();
                    
                    // A language equal to "zh" picks the Chinese title. Any other value, null
                    // included, picks the English one. If the chosen key is missing, the title
                    // stays unset; the code does not fall back to the other language.
                    if("zh".equals(language)) {                        
                        if (object.has("PRI_POSITION_TITLE_CN")) {
                            postionItemsModel.setCommissionStation(object
                                    .get("PRI_POSITION_TITLE_CN").toString());
                        }
                    }else{
                        if (object.has("PRI_POSITION_TITLE_EN")) {
                            postionItemsModel.setCommissionStation(object
                                    .get("PRI_POSITION_TITLE_EN").toString());
                        }
                    }
                    
                    if (object.has("PRI_POSITION_MINIMUM_GRADE")) {
                        postionItemsModel.setStationLevel(object.get(
                                "PRI_POSITION_MINIMUM_GRADE").toString());
                    }
                    itemsModels.add(postionItemsModel);
                    personalBasicInfoModel.setPostionItemsModels(itemsModels);
                }
                
                // job_level is copied as text; a numeric grade such as 15 becomes "15".
                if (jsonObject.has("job_level")) {
                    personalBasicInfoModel.setPersonalLevel(jsonObject.get("job_level").toString());                        
                }
                
                // Only the description inside competence is used; any other keys in that object
                // are ignored.
                if (jsonObject.has("competence")) {
                    JSONObject object = jsonObject.getJSONObject("competence");
                    if (object.has("description")) {
                        personalBasicInfoModel.setStationPersonalQualification(object.get("description").toString());
                    }
                }
                
                // Each array element becomes one entry, kept in order, even when the element has
                // none of the expected keys. Unless an exception stops parsing, the list length
                // matches the array length.
                if (jsonObject.has("education")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("education");
                    List<BasicEducationExperience> educationExperiences = new ArrayList<BasicEducationExperience>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BasicEducationExperience educationExperience = new BasicEducationExperience();
                        JSONObject object = jsonArray.getJSONObject(i);
                        
                        if (object.has("education_start_date")) {
                            educationExperience.setGraduateStartDate(object.get("education_start_date").toString());
                        }
                        if (object.has("education_end_date")) {
                            educationExperience.setGraduateDate(object.get("education_end_date").toString());
                        }
                        if(object.has("establishment")) {
                            educationExperience.setGraduateSchool(object.getString("establishment"));
                        }
                        if(object.has("speciality1")) {
                            educationExperience.setSpecializedSubject(object.getString("speciality1"));
                        }
                        // The degree is taken as the raw lookup_code text, with no translation
                        // into a display label here.
                        if(object.has("lookup_code")) {
                            educationExperience.setDegree(object.getString("lookup_code"));
                        }
                        educationExperiences.add(educationExperience);
                    }
                    personalBasicInfoModel.setEducationExperiences(educationExperiences);
                }
                // Each careerhislist element becomes one work-history entry holding its start
                // date, end date and employer. Entries missing a key still appear in the list with
                // that field unset.
                if(jsonObject.has("careerhislist")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("careerhislist");
                    List<BasicUnHuaWeiWorkSeniority> huaWeiWorkSeniorities = new ArrayList<BasicUnHuaWeiWorkSeniority>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BasicUnHuaWeiWorkSeniority unHuaWeiWorkSeniority = new BasicUnHuaWeiWorkSeniority();
                        JSONObject object = jsonArray.getJSONObject(i);
                    
                        if(object.has("startDate")) {
                            unHuaWeiWorkSeniority.setWorkStartDate(object.getString("startDate"));
                        }
                        if(object.has("endDate")) {
                            unHuaWeiWorkSeniority.setWorkFinishDate(object.getString("endDate"));
                        }
                        if(object.has("employer")) {
                            unHuaWeiWorkSeniority.setCorporation(object.getString("employer"));
                        }
                                
                        huaWeiWorkSeniorities.add(unHuaWeiWorkSeniority);
                    }
                    personalBasicInfoModel.setHuaWeiWorkSeniorities(huaWeiWorkSeniorities);
                }
                // Both levels use the key "language": the outer one holds the array, and inside
                // each entry it holds that entry's language name.
                if(jsonObject.has("language")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("language");
                    List<BasicLanguageSkill> basicLanguageSkills = new ArrayList<BasicLanguageSkill>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        BasicLanguageSkill basicLanguageSkill = new BasicLanguageSkill();
                        JSONObject object = jsonArray.getJSONObject(i);
                        
                        if(object.has("language")) {
                            basicLanguageSkill.setLanguage(object.getString("language"));
                        }
                        if(object.has("language_num")) {
                            basicLanguageSkill.setPriority(object.getString("language_num"));
                        }
                        if(object.has("language_level")) {
                            basicLanguageSkill.setCertificate(object.getString("language_level"));
                        }
                        if(object.has("language_competence")) {
                            basicLanguageSkill.setQualification(object.getString("language_competence"));
                        }
                        basicLanguageSkills.add(basicLanguageSkill);
                    }
                    personalBasicInfoModel.setLanguageSkills(basicLanguageSkills);
                }

            }
            
        } catch (Exception e) {
            // Any JSON error ends parsing at that point, for example a key holding a non-array
            // where getJSONArray expects an array. Fields set before the failure stay in the
            // returned model.
            LogTools.e(e);
        }
        return personalBasicInfoModel;
    }

    /**
     * 解析个人基本信息
     * 
     * @param jsonObject
     *            Json对象
     * @return 个人基本信息
     */
    private PersonalBasicInfoModel parseBasicInfo(JSONObject jsonObject) {
        // Unlike the personal parser, the supervisor reply is one flat object with no form-type
        // gate, so every expected key that is present gets copied.
        PersonalBasicInfoModel personalBasicInfoModel = new PersonalBasicInfoModel();
        try {
            // The key is read exactly as spelled, photeId, and fills the same head-image field
            // that kt fills in personal mode.
            if (jsonObject.has("photeId")) {
                personalBasicInfoModel.setHeadImageUrl(jsonObject.get("photeId")
                        .toString());
            }

            if (jsonObject.has("employeeNumber")) {
                personalBasicInfoModel.setJobNumber(jsonObject.get(
                        "employeeNumber").toString());
            }

            if (jsonObject.has("lname")) {
                personalBasicInfoModel.setName(jsonObject.get("lname")
                        .toString());
                // lname is the name in the language the request asked for (?lang=), and the
                // view shows engName for every language but zh
                personalBasicInfoModel.setEngName(jsonObject.get("lname").toString());
            }

            if (jsonObject.has("sex")) {
                personalBasicInfoModel.setSex(jsonObject.get("sex").toString());
            }

            if (jsonObject.has("nationality")) {
                personalBasicInfoModel.setNationality(jsonObject.get(
                        "nationality").toString());
            }

            if (jsonObject.has("hometown")) {
                personalBasicInfoModel.setNativePlace(jsonObject.get("hometown")
                        .toString());
            }

            if (jsonObject.has("dateOfBirth")) {
                personalBasicInfoModel.setBirthday(jsonObject.get(
                        "dateOfBirth").toString());
            }

            // The dates and counts below are stored as whatever text the server sent; no date or
            // number parsing takes place.
            if (jsonObject.has("enterDate")) {
                personalBasicInfoModel.setTakeOfficeDate(jsonObject.get(
                        "enterDate").toString());
            }
            if (jsonObject.has("workingTime")) {
                personalBasicInfoModel.setHuaweiWorkSeniority(jsonObject.get(
                        "workingTime").toString());
            }
            if (jsonObject.has("latest3yearAppraisal")) {
                personalBasicInfoModel.setTrienniumPerformance(jsonObject.get(
                        "latest3yearAppraisal").toString());
            }

            if (jsonObject.has("baseCountry")) {
                personalBasicInfoModel.setResidentCountry(jsonObject.get(
                        "baseCountry").toString());
            }
            // get().toString() keeps numeric year counts as text. A JSON 3.5 is stored as "3.5"
            // and a JSON 3 as "3".
            if (jsonObject.has("nowCContinueYears")) {
                personalBasicInfoModel.setResidentYear(jsonObject.get(
                        "nowCContinueYears").toString());
            }
            if (jsonObject.has("overseaTotalYears")) {
                personalBasicInfoModel.setAbroadWorkSeniority(jsonObject.get(
                        "overseaTotalYears").toString());
            }
            if (jsonObject.has("devCTotalYears")) {
                personalBasicInfoModel.setEcumeneWorkSeniority(jsonObject.get(
                        "devCTotalYears").toString());
            }
            if (jsonObject.has("hardCTotalYears")) {
                personalBasicInfoModel.setDifficultWorkSeniority(jsonObject.get(
                        "hardCTotalYears").toString());
            }
            if (jsonObject.has("normalCTotalYears")) {
                personalBasicInfoModel.setCommonWorkSeniority(jsonObject.get(
                        "normalCTotalYears").toString());
            }

            // lowestDeptOrgId and lowestDept fill the same department fields that orgid and
            // deptName fill in personal mode.
            if (jsonObject.has("lowestDeptOrgId")) {
                personalBasicInfoModel.setDepartmentNumber(jsonObject.get("lowestDeptOrgId")
                        .toString());
            }
            if (jsonObject.has("lowestDept")) {
                personalBasicInfoModel.setDepartment(jsonObject.get("lowestDept")
                        .toString());
            }
            if (jsonObject.has("empTotalCount")) {
                personalBasicInfoModel.setSubordinateQuantity(jsonObject.get(
                        "empTotalCount").toString());
            }
            if (jsonObject.has("supervisorName")) {
                personalBasicInfoModel.setManagerName(jsonObject.get(
                        "supervisorName").toString());
            }
            if (jsonObject.has("supervisorId")) {
                personalBasicInfoModel.setManagerJobNumber(jsonObject.get(
                        "supervisorId").toString());
            }
            if (jsonObject.has("phoneCode")) {
                personalBasicInfoModel.setFixedPhone(jsonObject.get("phoneCode")
                        .toString());
            }
            if (jsonObject.has("mobileCode")) {
                personalBasicInfoModel.setHandset(jsonObject.get("mobileCode")
                        .toString());
            }
            if (jsonObject.has("mailCode")) {
                personalBasicInfoModel.setMailBox(jsonObject.get("mailCode")
                        .toString());
            }

            // gradeName and gradeEffectiveDate give the person's own level and its date.
            // Per-position grades are read separately from postionItems below.
            if (jsonObject.has("gradeName")) {
                personalBasicInfoModel.setPersonStationLevel(jsonObject.get(
                        "gradeName").toString());
            }
            if (jsonObject.has("gradeEffectiveDate")) {
                personalBasicInfoModel.setPersonStationDate(jsonObject.get(
                        "gradeEffectiveDate").toString());
            }

            // This field is always set, even to an empty string. employeeLevel "L" with
            // employeeCategory "C" gives "L\tC"; only the category gives "\tC"; only the level
            // gives "L"; neither gives "".
            String personalQualification = "";
            if (jsonObject.has("employeeLevel")) {
                personalQualification = personalQualification
                        + jsonObject.get("employeeLevel").toString();
            }

            if (jsonObject.has("employeeCategory")) {
                personalQualification = personalQualification + "\t"
                        + jsonObject.get("employeeCategory").toString();
            }

            personalBasicInfoModel
                    .setStationPersonalQualification(personalQualification);

            // The personal parser builds a single item from posInfo; this one keeps one item per
            // array element, in array order.
            if (jsonObject.has("postionItems")) {

                JSONArray jsonArray = jsonObject.getJSONArray("postionItems");
                List<BasicPostionItemsModel> postionItemsModels = new ArrayList<BasicPostionItemsModel>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    BasicPostionItemsModel postionItemsModel = new BasicPostionItemsModel();

                    // Each lookup fetches the element again with getJSONObject(i); a non-object
                    // element throws and ends all remaining parsing through the outer catch.
                    if (jsonArray.getJSONObject(i).has("AppointedPosComp")) {
                        postionItemsModel
                                .setStationTakeOfficeQualification(jsonArray
                                        .getJSONObject(i)
                                        .getString("AppointedPosComp"));
                    }

                    if (jsonArray.getJSONObject(i).has("positionGrade")) {
                        postionItemsModel.setStationLevel(jsonArray
                                .getJSONObject(i).getString("positionGrade"));
                    }

                    if (jsonArray.getJSONObject(i).has("appointedPosition")) {
                        postionItemsModel.setCommissionStation(jsonArray
                                .getJSONObject(i).getString("appointedPosition"));
                    }

                    if (jsonArray.getJSONObject(i).has("appointedOrganization")) {
                        postionItemsModel.setAppointedOrg(jsonArray
                                .getJSONObject(i)
                                .getString("appointedOrganization"));
                    }

                    postionItemsModels.add(postionItemsModel);

                }

                personalBasicInfoModel.setPostionItemsModels(postionItemsModels);

            }

            if (jsonObject.has("baseLocation")) {
                personalBasicInfoModel.setWorkingPlace(jsonObject.get(
                        "baseLocation").toString());
            }
            // Only graduateDate is mapped here, so the start date that the personal parser fills
            // stays unset in supervisor mode.
            if (jsonObject.has("educationItems")) {

                JSONArray jsonArray = jsonObject.getJSONArray("educationItems");

                List<BasicEducationExperience> educationExperiences = new ArrayList<BasicEducationExperience>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    BasicEducationExperience basicEducationExperience = new BasicEducationExperience();

                    JSONObject object = jsonArray.getJSONObject(i);

                    if (object.has("graduateDate")) {
                        basicEducationExperience.setGraduateDate(object
                                .getString("graduateDate"));
                    }

                    if (object.has("school")) {
                        basicEducationExperience.setGraduateSchool(object
                                .getString("school"));
                    }
                    if (object.has("major")) {
                        basicEducationExperience.setSpecializedSubject(object
                                .getString("major"));
                    }
                    // The degree comes from statusMeaning here, whereas personal mode uses
                    // lookup_code.
                    if (object.has("statusMeaning")) {
                        basicEducationExperience.setDegree(object
                                .getString("statusMeaning"));
                    }
                    educationExperiences.add(basicEducationExperience);
                }

                personalBasicInfoModel
                        .setEducationExperiences(educationExperiences);

            }

            // The authority model is attached only when mapPriv is present; otherwise the model's
            // authority field is never set. Each permission is stored in its string form, so a
            // JSON boolean true becomes "true".
            if (jsonObject.has("mapPriv")) {
                BasicAuthorityModel basicAuthorityModel = new BasicAuthorityModel();
                JSONObject object = jsonObject.getJSONObject("mapPriv");
                if (object.has("absence")) {
                    basicAuthorityModel.setAbsence(object.get("absence")
                            .toString());
                }
                if (object.has("performance")) {
                    basicAuthorityModel.setPerformance(object
                            .get("performance").toString());
                }
                if (object.has("awards")) {
                    basicAuthorityModel.setAwards(object.get("awards")
                            .toString());
                }
                if (object.has("grade")) {
                    basicAuthorityModel.setGrade(object.get("grade").toString());
                }
                if (object.has("salary")) {
                    basicAuthorityModel
                            .setSalary(object.get("salary").toString());
                }
                if (object.has("education")) {
                    basicAuthorityModel.setEducation(object.get("education")
                            .toString());
                }
                if (object.has("workExp")) {
                    basicAuthorityModel
                            .setWorkExp(object.get("workExp").toString());
                }
                if (object.has("contact")) {
                    basicAuthorityModel
                            .setContact(object.get("contact").toString());
                }
                if (object.has("evaluation")) {
                    basicAuthorityModel.setEvaluation(object.get("evaluation")
                            .toString());
                }
                personalBasicInfoModel.setAuthorityModel(basicAuthorityModel);
            }

            // isSupPopedom is likewise kept as text, so callers must compare strings rather than
            // booleans.
            if (jsonObject.has("isSupPopedom")) {
                personalBasicInfoModel.setIsSupPopedom(jsonObject.get(
                        "isSupPopedom").toString());
            }

        } catch (Exception e) {
            // A failure anywhere above ends parsing here. Every field assigned before the failing
            // key is kept, and the later ones stay unset.
            LogTools.e(e);
        }
        return personalBasicInfoModel;
    }

    /**
     * 个人基本信息-个人/管理者
     * @param pernr //工号
     * @param lang //语言
     */
    public String getRequestUrl(String pernr,String lang) {
        // The URL shape depends on supervisorMode, so this method must not run before that field
        // is assigned.
        String url = "";
        if(supervisorMode) {
            // For pernr "123" and lang "en", the supervisor base URL is followed by
            // "/employeeresource/baseInfo/123?lang=en". A null argument is concatenated as the
            // text "null".
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/baseInfo/"+pernr;
            url+= "?lang="+ lang;
        }else{
            // Personal mode ignores both arguments: the URL carries neither the job number nor the
            // language.
            url = RequestUrl.getBaseEssUrl(getContext()) + "/personinfo/getbaseinfo";
        }
        return url;
    }
    

}
