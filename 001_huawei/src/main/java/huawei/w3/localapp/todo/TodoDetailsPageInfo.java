package huawei.w3.localapp.todo;

import android.widget.ListView;

import huawei.w3.localapp.todo.detail.model.TodoApplicantItemModel;
import huawei.w3.localapp.todo.detail.model.TodoTaskItemModel;

import java.util.List;

public class TodoDetailsPageInfo {
  
    private ListView filterListView;

    /**
     * Starts at 0 until set, which cannot be told apart from a real choice of the first row.
     */
    private int isSelectedPosition;

    private List<TodoTaskItemModel> filterTaskItemModels;

    private List<TodoApplicantItemModel> applicantModels;

    /**
     * Both flags default to false until their setters are called.
     */
    private boolean isFilter;

    private boolean isGetApplicants;

    private String employeeId;

    private String filterAppNum;

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public boolean isGetApplicants() {
        return isGetApplicants;
    }

    public void setGetApplicants(boolean isGetApplicants) {
        this.isGetApplicants = isGetApplicants;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by every holder of this
     * object.
     */
    public List<TodoApplicantItemModel> getApplicantModels() {
        return applicantModels;
    }

    public void setApplicantModels(List<TodoApplicantItemModel> applicantModels) {
        this.applicantModels = applicantModels;
    }

    public ListView getFilterListView() {
        return filterListView;
    }

    public void setFilterListView(ListView filterListView) {
        this.filterListView = filterListView;
    }

    public int getIsSelectedPosition() {
        return isSelectedPosition;
    }

    public void setIsSelectedPosition(int isSelectedPosition) {
        this.isSelectedPosition = isSelectedPosition;
    }

    public List<TodoTaskItemModel> getFilterTaskItemModels() {
        return filterTaskItemModels;
    }

    public void setFilterTaskItemModels(List<TodoTaskItemModel> filterTaskItemModels) {
        this.filterTaskItemModels = filterTaskItemModels;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFilterAppNum() {
        return filterAppNum;
    }

    public void setFilterAppNum(String filterAppNum) {
        this.filterAppNum = filterAppNum;
    }

}
