/*
 * Serializable survey payload: it inherits the reply head (return code and message) from
 * SurveyResult and adds the site and survey ids, a question count and the question list. Nothing
 * ties totalItem to the size of items, so each is set on its own.
 */
package huawei.w3.localapp.todo.survey.model;

import java.util.List;

/**
 * One survey with its questions, as loaded for answering and as sent back when saved or
 * submitted.
 */
public class SurveyDetailModel extends SurveyResult {
    private static final long serialVersionUID = 5460987213674421988L;

    private String siteId;
    private String surveyId;
    private int totalItem;
    /**
     * Holds the caller's list itself, with no copy, so later changes to that list show here.
     */
    private List<SurveyQuestionModel> items;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<SurveyQuestionModel> getItems() {
        return items;
    }

    public void setItems(List<SurveyQuestionModel> items) {
        this.items = items;
    }
}
