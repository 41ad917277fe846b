package huawei.w3.localapp.todo.survey.model;

import java.util.List;

/**
 * The list of surveys waiting for the user, with the total count the server reports.
 */
public class SurveyListModel extends SurveyResult {
    private static final long serialVersionUID = -4316740539127383307L;

    private int totalCount;
    private List<SurveyListItemModel> surveyList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<SurveyListItemModel> getSurveyList() {
        return surveyList;
    }

    public void setSurveyList(List<SurveyListItemModel> surveyList) {
        this.surveyList = surveyList;
    }
}
