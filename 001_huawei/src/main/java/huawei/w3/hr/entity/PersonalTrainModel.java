/*
 * One training record plus the paging totals of the list it came from. Course fields are text, and
 * paging fields are boxed integers.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]一条培训记录，带分页信息。
 */
public class PersonalTrainModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String projectName;// 项目名称
    private String courseName;// 课程名称
    /**
     * Course hours and score are text, so a value such as "2.5" must be parsed before arithmetic.
     */
    private String courseTime;// 课时
    private String startTime;// 开始时间
    private String endTime;// 结束时间
    private String checkScore;// 考核成绩
    /**
     * Boxed Integer, so it is null until set; assigning a null one to an int throws
     * NullPointerException.
     */
    private Integer currentPage;// 当前页
    /**
     * The three paging values are stored as given; this class does not derive one from another.
     */
    private Integer totalPages;// 总页数
    private Integer totalCount;// 总条数

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCheckScore() {
        return checkScore;
    }

    public void setCheckScore(String checkScore) {
        this.checkScore = checkScore;
    }

    /**
     * Returns the same boxed value, which may be null.
     */
    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}
