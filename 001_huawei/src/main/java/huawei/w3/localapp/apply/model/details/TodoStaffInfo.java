/*
 * Serializable staff entry that splits one text value at its last space into a leading part and a
 * trailing id.
 */
package huawei.w3.localapp.apply.model.details;

import android.text.TextUtils;

import java.io.Serializable;

public class TodoStaffInfo implements Serializable {
    /**
     * 序列化
     */
    private static final long serialVersionUID = -91156340823770925L;

    /**
     * personNotesCn 中最后一个空格及之前的部分
     */
    public String pyName;

    /**
     * ID
     */
    public String id;

    public String personNotesCn;

    public String cnName;

    public TodoStaffInfo(String personNotesCn, String cnName) {
        super();
        this.personNotesCn = personNotesCn;
        this.cnName = cnName;

        if (!TextUtils.isEmpty(personNotesCn)) {
            // For example, "ab cd x123" gives pyName "ab cd " with the space kept and id "x123".
            // With no space, lastIndexOf returns -1, so pyName is empty and id is the whole
            // string.
            this.pyName = personNotesCn.substring(0, personNotesCn.lastIndexOf(" ") + 1);
            this.id = personNotesCn.substring(personNotesCn.lastIndexOf(" ") + 1, personNotesCn.length());
        } else {
            this.pyName = "";
            this.id = "";
        }
    }

}
