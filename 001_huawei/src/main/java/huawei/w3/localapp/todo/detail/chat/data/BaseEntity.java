/*
 * Base database row for entities: an annotated integer primary key in column _id, plus a
 * language_type column that is filled at construction from LanguageUtil.getLanguage().
 */
package huawei.w3.localapp.todo.detail.chat.data;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Column;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Id;

import huawei.w3.localapp.todo.detail.common.LanguageUtil;

import java.io.Serializable;

public class BaseEntity implements Serializable {

    public static final String ID = "_id";
    @Id
    @Column(column = ID)
    public int Id;

    public static final String LANGUAGETYPE = "language_type";
    @Column(column = LANGUAGETYPE)
    public String languageType = LanguageUtil.getLanguage();
}
