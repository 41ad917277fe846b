/*
 * Root of the bus value objects. It holds the creator and last-editor fields the server sends with
 * each record, and is Serializable so objects can travel in an Intent. toJson turns the object
 * into JSON through JsonUtils.
 */
package huawei.w3.localapp.hwbus.vo;

import com.huawei.mjet.core.parser.json.JsonUtils;

import java.io.Serializable;

/**
 * VO基类：服务端返回的公共字段，以及转化成JSON（本地数据库的json列、Intent传递）
 */
public class BaseVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 创建人 */
    private String creationUserCN;

    /** 最后修改人 */
    private String lastUpdateUserCN;

    public String getCreationUserCN() {
        return creationUserCN;
    }

    public void setCreationUserCN(String creationUserCN) {
        this.creationUserCN = creationUserCN;
    }

    public String getLastUpdateUserCN() {
        return lastUpdateUserCN;
    }

    public void setLastUpdateUserCN(String lastUpdateUserCN) {
        this.lastUpdateUserCN = lastUpdateUserCN;
    }

    /**
     * 转化成JSON
     * @return JSON
     */
    public String toJson() {
        return JsonUtils.parseObject2Json(this);
    }
}
