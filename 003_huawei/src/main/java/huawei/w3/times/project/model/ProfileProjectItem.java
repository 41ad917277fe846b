/*
 * Plain data holder pairing one project's code, ID and name with one subproject's code, ID and
 * name, all public strings.
 */
package huawei.w3.times.project.model;

import huawei.w3.times.base.BaseEntity;

public class ProfileProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public String projectCode;

    public String projectID;

    public String projectName;

    public String subProjectCode;

    public String subProjectID;

    public String subProjectName;

}
