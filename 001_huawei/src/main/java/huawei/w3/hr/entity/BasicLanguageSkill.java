/*
 * One language skill record with four text fields and plain accessors; nothing is parsed or
 * checked here.
 */
package huawei.w3.hr.entity;

import java.io.Serializable;

/**
 * 实体类：[HR数据]一项语言能力。
 */
public class BasicLanguageSkill implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading earlier serialized copies.
     */
    private static final long serialVersionUID = 1L;

    private String language;// 语种
    /**
     * Kept as text, so a caller that orders skills by it must parse it first: as strings, "10"
     * sorts before "2".
     */
    private String priority;// 序号
    private String certificate;// 等级证书
    private String qualification;// 能力

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

}
