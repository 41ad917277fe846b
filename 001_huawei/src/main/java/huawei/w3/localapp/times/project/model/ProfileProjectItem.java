/*
 * Holds one project and sub-project pair that belongs to the employee, with the ID, code and name
 * of each kept as public strings; ProfileProjectPageCache stores these items page by page.
 */
package huawei.w3.localapp.times.project.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 我自己的时间登陆项目详细分项数组
 */
public class ProfileProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;
    
    /** 员工自己的项目ID */
    public String projectID;
    
    /** 员工自己的项目编码 */
    public String projectCode;
    
    /** 员工自己的项目名称 */
    public String projectName;
    
    /** 员工自己的子项目ID */
    public String subProjectID;
    
    /** 员工自己的子项目编码 */
    public String subProjectCode;
    
    /** 员工自己的子项目名称 */
    public String subProjectName;
    
}
