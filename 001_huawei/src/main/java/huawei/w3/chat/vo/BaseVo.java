/*
 * Base for value objects; toJson serializes the subclass instance through JsonUtils.
 */
package huawei.w3.chat.vo;

import com.huawei.mjet.core.parser.json.JsonUtils;

/**
 * VO基类
 */
public abstract class BaseVo {

    /**
     * 转化成JSON
     * @return JSON
     */
    public String toJson() {
        return JsonUtils.parseObject2Json(this);
    }
}
