/*
 * Pairs a source name with a pubsub ID, both public fields set by the constructor, as the
 * information for one interface request.
 */
package huawei.w3.push.pubsub;

/**
 * 用于请求接口的一组信息
 * 
 */
public class PubsubInfo {
    
    public PubsubInfo(String sourceName, String pubsubId) {
        this.sourceName = sourceName;
        this.pubsubId = pubsubId;
    }
    
    /**
     * 应用名称
     */
    public String sourceName;
    
    /**
     * 应用ID
     */
    public String pubsubId;
}
