/*
 * Models a push tag string of underscore-joined fields: category, appId, language, then any number
 * of params. parseTag splits a string into these fields and toString joins them back; timeRange is
 * neither parsed nor written. Because "_" is the separator, a field value that contains it does
 * not survive a round trip.
 */
package huawei.w3.push.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushTag {

    /**
     * 推送应用编号
     */
    public String appId;
    
    /**
     * 信息类别
     */
    public String category;
    
    /**
     * 语言
     */
    public String language;
    
    /**
     * 时间范围
     */
    public String timeRange;
            
    /**
     * 参数
     */
    public List<String> params;
    
    /**
     * 标签格式
     */
    private static final String TAG_FORMART = "%s_%s_%s";
    
    /**
     * 标签前缀字段数
     */
    private static final int TAG_BASE_LENGTH = 3;
    
    /**
     * 默认构造方法
     */
    public PushTag() {
    }
    
    public PushTag(String category, String appId, String language, String timeRange, List<String> params) {
        this.category = category;
        this.appId = appId;
        this.language = language;
        this.timeRange = timeRange;
        this.params = params;
    }

    
    /**
     * 生成Tag对象
     * 
     * @param tag
     * @return
     */
    public static PushTag parseTag(String tag) {
        // Returns null for a null or empty string or for fewer than three parts. For example,
        // "news_42_en_a_b" gives category "news", appId "42", language "en" and params [a, b],
        // while "news_42_en" leaves params null. String.split drops trailing empty parts, so
        // "news_42_" yields only two parts and returns null.
        PushTag pushTag = null;
        
        if (null == tag || tag.length() == 0) {
            return pushTag;
        }

        String[] tagItems = tag.split("_");
        if (null == tagItems || tagItems.length < TAG_BASE_LENGTH) {
            return pushTag;
        }

        pushTag = new PushTag();
        pushTag.category = tagItems[0];
        pushTag.appId = tagItems[1];
        pushTag.language = tagItems[2];
        if (tagItems.length > TAG_BASE_LENGTH) {
            List<String> params = new ArrayList<String>();
            for(int i=TAG_BASE_LENGTH;i<tagItems.length;i++){
                params.add(tagItems[i]);
            }
            pushTag.params = params;
        }

        return pushTag;
    }

    /**
     * 返回以下划线连接的所有参数
     * @return
     */
    public String getParams() {
        // Prefixes each param with "_" and then deletes the first character: [a, b] builds "_a_b"
        // and returns "a_b". Null or empty params give null, not an empty string.
        String paramString = null;
        if (null != params && params.size() > 0) {
            StringBuilder paramStringBuilder = new StringBuilder();
            Iterator<String> i = params.iterator();
            while (i.hasNext()) {
                paramStringBuilder.append("_");
                paramStringBuilder.append(i.next());
            }
            paramStringBuilder.deleteCharAt(0);
            paramString = paramStringBuilder.toString();
        }
       
        return paramString;
    }
    
    @Override
    public String toString(){
        // String.format writes null fields as the text "null", so a default-constructed tag prints
        // "null_null_null".
        String baseTag = String.format(TAG_FORMART, category, appId, language);
        StringBuilder fullTagBuilder = new StringBuilder();
        fullTagBuilder.append(baseTag);
        if(params != null) {
            Iterator<String> i = params.iterator();
            while(i.hasNext()) {
                fullTagBuilder.append("_");
                fullTagBuilder.append(i.next());
            }    
        }
        
        return fullTagBuilder.toString();
    }
}
