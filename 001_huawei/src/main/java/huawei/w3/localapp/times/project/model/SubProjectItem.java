/*
 * Holds one sub-project entry with its ID, code, name, tree level and leaf flag, all as strings,
 * matching the project entry one level down.
 */
package huawei.w3.localapp.times.project.model;

import huawei.w3.localapp.times.base.BaseEntity;

public class SubProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;
    
    /** 子项目ID */
    public String subProjectID;
    
    /** 子项目编码 */
    public String subProjectCode;
    
    /** 子项目名称 */
    public String subProjectName;
    
    /** 层级 */
    public String level;
    
    /** 是否为叶子节点 */
    public String leafFlag;

}
