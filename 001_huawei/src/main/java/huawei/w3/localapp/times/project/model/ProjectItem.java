/*
 * Holds one entry of the project list: its ID, code and name, plus its tree level, leaf flag and
 * initial flag, all kept as strings rather than numbers or booleans.
 */
package huawei.w3.localapp.times.project.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 项目列表项的实体
 */
public class ProjectItem extends BaseEntity {

    private static final long serialVersionUID = 1L;
    
    /** 项目ID */
    public String projectID;
    
    /** 项目编码 */
    public String projectCode;
    
    /** 项目名称 */
    public String projectName;
    
    /** 层级 */
    public String level;
    
    /** 是否为叶子节点 */
    public String leafFlag;
    
    /** 初始标记 */
    public String initFlag;
}
