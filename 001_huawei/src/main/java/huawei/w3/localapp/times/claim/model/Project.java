/*
 * Plain data holder for a project or sub-project. The parent field points at another Project of
 * the same type, so chains of any depth can be built.
 */
package huawei.w3.localapp.times.claim.model;

import huawei.w3.localapp.times.base.BaseEntity;

/**
 * 项目；子项目的 parent 为所属项目。
 */
public class Project extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /** 项目ID */
    private String id;

    /** 项目编码 */
    private String code;

    /** 项目名称 */
    private String name;

    /** 所属项目 */
    private Project parent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setParent is called, which is how a project with no parent shows up.
     */
    public Project getParent() {
        return parent;
    }

    /**
     * No check stops a project from being made its own ancestor, so code that walks parent links
     * must not assume the chain ends.
     */
    public void setParent(Project parent) {
        this.parent = parent;
    }

}
