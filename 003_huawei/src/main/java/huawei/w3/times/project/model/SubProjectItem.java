/*
 * Plain data holder for a subproject's code, ID, name, level and leafFlag, each a public string.
 */
package huawei.w3.times.project.model;

import huawei.w3.times.base.BaseEntity;

public class SubProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public String subProjectCode;

    public String subProjectID;

    public String subProjectName;

    public String level;

    public String leafFlag;

}
