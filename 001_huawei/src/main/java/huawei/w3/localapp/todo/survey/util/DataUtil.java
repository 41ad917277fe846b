/*
 * Builds survey models in two ways: fixed sample objects filled from hard-coded values, and models
 * parsed from org.json objects. The list parser reads the "List" child object, hands each element
 * of its "surveyList" array to the item parser, then overwrites each item's "from" with the
 * list-level value. The detail parser hands each element of "items" to a private factory that
 * picks a question subclass by its numeric "itemType". Every method is static and builds a new
 * model per call, so no state is shared between calls and they can be called in any order.
 */
package huawei.w3.localapp.todo.survey.util;

import huawei.w3.localapp.todo.survey.SurveyType;
import huawei.w3.localapp.todo.survey.model.SurveyAppModel;
import huawei.w3.localapp.todo.survey.model.SurveyChoiceModel;
import huawei.w3.localapp.todo.survey.model.SurveyDetailModel;
import huawei.w3.localapp.todo.survey.model.SurveyListItemModel;
import huawei.w3.localapp.todo.survey.model.SurveyListModel;
import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;
import huawei.w3.localapp.todo.survey.model.SurveyResult;
import huawei.w3.localapp.todo.survey.model.question.QuestionCheckbox;
import huawei.w3.localapp.todo.survey.model.question.QuestionDate;
import huawei.w3.localapp.todo.survey.model.question.QuestionIDS;
import huawei.w3.localapp.todo.survey.model.question.QuestionNumber;
import huawei.w3.localapp.todo.survey.model.question.QuestionRadio;
import huawei.w3.localapp.todo.survey.model.question.QuestionText;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods, so it is used without creating an instance.
 */
public final class DataUtil {

    // This Method is for test to get survey application information..
    public static SurveyAppModel getSurveyAppInfo(){
        // Returns a sample application record with success code 0 and no network or JSON input.
        SurveyAppModel item = new SurveyAppModel();
        item.setAppName("survey");
        item.setFrom("survey");
        item.setApplicant("u00000001");
        item.setTime("2014-04-02 09:20:30");
        item.setMessage("");
        item.setRetCode(0);
        // The count of 5 matches the five list items that getSurveyListInfo builds.
        item.setAppNum(5);//Count of survey list
        return item;
    }

    // This Method is for test to get survey list...
    public static SurveyListModel getSurveyListInfo(){
        SurveyListModel result = new SurveyListModel();
        result.setAppName("survey");
        result.setFrom("survey");
        result.setMessage("");
        result.setRetCode(0);
        result.setTotalCount(5);
        // A Stack is used through the List interface; add appends at the end, so items stay in
        // order of i from 0 to 4.
        List<SurveyListItemModel> surveyList = new Stack<SurveyListItemModel>();
        for(int i = 0; i < 5; i++){
            SurveyListItemModel item = new SurveyListItemModel();

            item.setApplicant("u00000001");//Creator id
            item.setCreateTime("2014-04-02 09:20:30");
            item.setDescription("先生/女士，\n   您好!\n   感谢您长期以来对HR 共享服务中心（HR SSC）的支持与配合，为提高我们的服务质量，请您协助完成此份调查问卷，我们会根据您的建议、意见进一步优化我们的服务，非常感谢！\n\r\tHR 共享服务中心\nThis survey will be expired after 2014-04-01");
            item.setExpireTime("2014-10-02 09:20:30");
            item.setItems(5);//Count of questions
            item.setLastResponseTime(null);//When the last persons responsed
            // Appending i as the last character gives each of the five sample items its own siteId
            // and surveyId.
            item.setSiteId("81448802-00f3-4d61-aca9-a4aab70bfd8"+i);
            item.setStatus(0);
            item.setSurveyId("ab267369-d14c-46e5-a30a-93c30cd02e3"+i);

            // Only the first item gets the long title; items 1 to 4 get "Survey # 1" through
            // "Survey # 4".
            if(i==0){
                item.setTitle("HR 共享服务中心（HR SSC）满意度调查问卷(户籍办理）");
            }else{
                item.setTitle("Survey # "+i);
            }

            surveyList.add(item);
        }
        result.setSurveyList(surveyList);

        return result;
    }

    // This Method is for test to get survey detail page information
    public static SurveyDetailModel getSurveyDetail(){
        SurveyDetailModel result = new SurveyDetailModel();
        result.setAppName("survey");
        result.setFrom("survey");

        List<SurveyQuestionModel> items = new ArrayList<SurveyQuestionModel>();

        String[] titleArray = new String[]{
                "How old are you?",
                "Which are the iOS's strongest points!!?",
                "What's your name?",
                "How old are you?",
                "When does the birthday party take place?",
                "Who is most likely to win the first place this afternoon?"
        };

        for(int i = 0; i < titleArray.length; i++){
            // The 1-based position i+1 is passed both here and to SurveyType.parseType below, so
            // the question type of each sample depends on where its title sits in titleArray.
            SurveyQuestionModel model = SurveyQuestionModel.createQuestionModel(i+1, null);
            model.setId(String.valueOf(i+1));
            model.setEnded(false);
            model.setGoFlag(false);
            model.setItemType(SurveyType.parseType(i + 1));
            model.setMaxLen(30);
            model.setOtherValue("");
            model.setRequire(true);
            model.setTextValue("");
            // The id is put in front of the title, so the first question becomes "1、How old are
            // you?".
            model.setTitle(model.getId()+"、"+titleArray[i]);
            //Get the choice list
            if(SurveyType.RADIO == model.getItemType()){
                List<SurveyChoiceModel> choiceList = new ArrayList<SurveyChoiceModel>();
                String[] displayNameArry = new String[]{
                        "<15",
                        "15-24",
                        "25-39",
                        "40-54",
                        "55-65",
                        "65+",
                        "other"
                };

                for (int j = 0; j < displayNameArry.length; j++){
                    SurveyChoiceModel choice = new SurveyChoiceModel();
                    // Choice ids are the 0-based array index, so "other" gets id 6 in the radio
                    // list.
                    choice.setId(j);
                    choice.setDisplayName(displayNameArry[j]);
                    choice.setOtherValue("");
                    choiceList.add(choice);
                }
                model.setChoiceList(choiceList);
            }else if(SurveyType.CHECKBOX == model.getItemType()){
                List<SurveyChoiceModel> choiceList = new ArrayList<SurveyChoiceModel>();
                String[] displayNameArry = new String[]{
                        "Designed to work with only few resolution",
                        "Completely controlled by Apple",
                        "Develope friendly",
                        "Quality",
                        "Design",
                        "other"
                };

                for (int j = 0; j < displayNameArry.length; j++){
                    SurveyChoiceModel choice = new SurveyChoiceModel();
                    // Here "other" gets id 5, because this array has six entries.
                    choice.setId(j);
                    choice.setDisplayName(displayNameArry[j]);
                    choice.setOtherValue("");
                    choiceList.add(choice);
                }
                model.setChoiceList(choiceList);
            }
            items.add(model);
        }

        result.setItems(items);

        result.setMessage("");
        result.setRetCode(0);
        result.setSiteId("81448802-00f3-4d61-aca9-a4aab70bfd80");
        result.setSurveyId("ab267369-d14c-46e5-a30a-93c30cd02e30");
        result.setTotalItem(5);

        return result;
    }

    // This Method is for test to get survey submit encapsulation
    public static SurveyResult getSubmitResult() {
        // Returns a sample submit result with success code 0, built without any JSON input.
        SurveyResult result = new SurveyResult();
        result.setAppName("survey");
        result.setFrom("survey");
        result.setMessage("");
        result.setRetCode(0);
        return result;
    }

    // PARSE THE SURVEY LIST INFO FOM THE JSON
    public static SurveyListModel getSurveyListByJson(JSONObject jsonObj) throws JSONException {
        SurveyListModel surveyList = new SurveyListModel();

        // getJSONObject throws JSONException when "List" is absent or not an object, and the whole
        // parse fails; the fields below use opt methods, so missing keys give "" or 0 instead.
        JSONObject targetJson = jsonObj.getJSONObject("List");
        surveyList.setAppName(targetJson.optString("appName"));
        surveyList.setFrom(targetJson.optString("from"));
        surveyList.setMessage(targetJson.optString("message"));
        surveyList.setRetCode(targetJson.optInt("retCode"));
        surveyList.setTotalCount(targetJson.optInt("totalCount"));

        List<SurveyListItemModel> surveyListItems = new ArrayList<SurveyListItemModel>();

        String from = surveyList.getFrom();

        // When "surveyList" is absent or not an array, setSurveyList is never called and the model
        // keeps whatever list it was created with; an empty array gives an empty list.
        JSONArray list = targetJson.optJSONArray("surveyList");
        if(list != null){
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws if an array element is not an object, which aborts the
                // whole list.
                SurveyListItemModel model = getSurveyListItemByJson(list.getJSONObject(i));
                // The "from" that the item parser read from the item itself is replaced by the
                // list-level value.
                model.setFrom(from);
                surveyListItems.add(model);
            }
            surveyList.setSurveyList(surveyListItems);
        }

        return surveyList;
    }

    // PARSE THE SURVEY LIST ITEM(Each survey info) INFO FROM THE JSON
    public static SurveyListItemModel getSurveyListItemByJson(JSONObject jsonObj) throws JSONException {
        SurveyListItemModel surveyItem = new SurveyListItemModel();
        surveyItem.setApplicant(jsonObj.optString("applicant"));
        surveyItem.setCreateTime(jsonObj.optString("createTime"));
        surveyItem.setDescription(jsonObj.optString("description"));
        surveyItem.setExpireTime(jsonObj.optString("expireTime"));
        surveyItem.setItems(jsonObj.optInt("items"));
        // Unlike the sample data, which sets this to null, a missing key gives the empty string
        // here.
        surveyItem.setLastResponseTime(jsonObj.optString("lastResponseTime"));
        surveyItem.setSiteId(jsonObj.optString("siteId"));
        surveyItem.setStatus(jsonObj.optInt("status"));
        surveyItem.setSurveyId(jsonObj.optString("surveyId"));
        surveyItem.setTitle(jsonObj.optString("title"));
        surveyItem.setFrom(jsonObj.optString("from"));
        // Time is copied from "createTime", so it always equals the create time read two fields
        // earlier in this method.
        surveyItem.setTime(jsonObj.optString("createTime"));
        surveyItem.setIsAllowAbstain(jsonObj.optInt("isAllowAbstain"));
        surveyItem.setIsAllowModify(jsonObj.optInt("isAllowModify"));
        return surveyItem;
    }

    // PARSE THE SURVEY DETAIL INFO FROM THE JSON
    public static SurveyDetailModel getSurveyDetailByJson(JSONObject jsonResult) throws JSONException {
        SurveyDetailModel surveyDetail = new SurveyDetailModel();

        // A missing retCode becomes -1 rather than 0, so an absent code is not read as success;
        // the list parser has no such default and uses 0.
        surveyDetail.setRetCode(jsonResult.optInt("retCode", -1));
        surveyDetail.setAppName(jsonResult.optString("appName"));
        surveyDetail.setFrom(jsonResult.optString("from"));
        surveyDetail.setMessage(jsonResult.optString("message"));
        surveyDetail.setSiteId(jsonResult.optString("siteId"));
        surveyDetail.setSurveyId(jsonResult.optString("surveyId"));
        surveyDetail.setTotalItem(jsonResult.optInt("totalItem"));

        List<SurveyQuestionModel> surveyQuestions = new ArrayList<SurveyQuestionModel>();
        JSONArray optJSONArray = jsonResult.optJSONArray("items");
        // As in the list parser, items are only set when the array is present, and one non-object
        // element throws and aborts the parse.
        if(optJSONArray != null){
            for(int i = 0; i < optJSONArray.length(); i++){
                JSONObject itemJson = optJSONArray.getJSONObject(i);
                surveyQuestions.add(getSurveyQuestionByJson(itemJson));
            }
            surveyDetail.setItems(surveyQuestions);
        }

        return surveyDetail;
    }

    /**
     * Suppresses a PMD warning about parentheses.
     */
    @SuppressWarnings({"PMD.UselessParentheses"})
    private static SurveyQuestionModel getSurveyQuestionByJson(JSONObject questionJson) throws JSONException {
        SurveyQuestionModel surveyQestion;
        // getInt throws JSONException when "itemType" is missing or not a number, and the
        // exception passes up through getSurveyDetailByJson.
        SurveyType surveyType = SurveyType.parseType(questionJson.getInt("itemType"));
        // Each known type gets its own subclass, built from the same JSON object; any other type
        // falls through to QuestionText at the end.
        if(SurveyType.RADIO == surveyType){
            surveyQestion = new QuestionRadio(questionJson);
        }else if(SurveyType.CHECKBOX == surveyType){
            surveyQestion = new QuestionCheckbox(questionJson);
        }else if(SurveyType.TEXT == surveyType){
            surveyQestion = new QuestionText(questionJson);
        }else if(SurveyType.NUMBER == surveyType){
            surveyQestion = new QuestionNumber(questionJson);
        }else if(SurveyType.DATE == surveyType){
            surveyQestion = new QuestionDate(questionJson);
        }else if(SurveyType.IDS == surveyType){
            surveyQestion = new QuestionIDS(questionJson);
        }else{
            surveyQestion = new QuestionText(questionJson);
        }
        return surveyQestion;
    }

    /**
     * Reads one choice; missing keys give id 0 and empty strings, and no exception is thrown.
     */
    public static SurveyChoiceModel getSurveyChoiceByJson(JSONObject jsonObj) {
        SurveyChoiceModel surveyChoice = new SurveyChoiceModel();
        surveyChoice.setId(jsonObj.optInt("id"));
        surveyChoice.setDisplayName(jsonObj.optString("displayName"));
        surveyChoice.setOtherValue(jsonObj.optString("otherValue"));
        // Selected is true only when "isSelect" is exactly 1, so 0, 2 or a missing key all give
        // false.
        surveyChoice.setSelected((1 == jsonObj.optInt("isSelect")));
        return surveyChoice;
    }

    /**
     * Package the JSON Object, to the Model of {@link huawei.w3.localapp.todo.survey.model.SurveyResult}
     *
     * @param json  Json object
     * @return  A model package JSON data
     */
    public static SurveyResult getSurveyResult(JSONObject json){
        SurveyResult result;

        // A null input gives a null result rather than an empty model, so callers must check for
        // null before use.
        if(json == null){
            result = null;
        }else {
            result = new SurveyResult();
            result.setAppName(json.optString("appName"));
            result.setFrom(json.optString("from"));
            result.setMessage(json.optString("message"));
            // As in the detail parser, a missing retCode becomes -1 so that it is not read as a
            // success code of 0.
            result.setRetCode(json.optInt("retCode", -1));
        }
        return result;
    }
}
