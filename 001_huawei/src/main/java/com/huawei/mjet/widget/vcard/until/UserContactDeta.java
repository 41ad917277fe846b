/*
 * Plain holder for one contact's name, address, email and any number of mobile numbers. The mobile
 * list is created once and returned directly, so changes made through getMobileList affect this
 * object.
 */
package com.huawei.mjet.widget.vcard.until;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片联系人数据：姓名、地址、邮箱与手机号码列表（用于添加到通讯录、发短信）
 */
public class UserContactDeta {

    private String name;

    private String adress;

    private String email;

    private final List<String> mobileList = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getMobileList() {
        return mobileList;
    }

    /**
     * 添加一个手机号码
     */
    public void setMobileList(String mobile) {
        // Appends rather than replaces; calling it twice keeps both numbers.
        mobileList.add(mobile);
    }
}
