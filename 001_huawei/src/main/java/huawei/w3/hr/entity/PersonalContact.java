/*
 * One personal contact of an employee: name, relation, a contact detail and an address, all free
 * text with plain accessors.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]个人的一位联系人。
 */
public class PersonalContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;// 姓名
    private String relation;// 关系
    /**
     * A single string, so a phone number or mail address is stored unchanged and not validated.
     */
    private String contact;// 联系方式
    private String address;// 地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
