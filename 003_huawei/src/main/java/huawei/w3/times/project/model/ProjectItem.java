/*
 * Plain data holder for a project's code, ID and name plus level, leafFlag and initFlag strings.
 */
package huawei.w3.times.project.model;

import huawei.w3.times.base.BaseEntity;

public class ProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public String projectCode;

    public String projectID;

    public String projectName;

    public String level;

    public String leafFlag;

    public String initFlag;

}
