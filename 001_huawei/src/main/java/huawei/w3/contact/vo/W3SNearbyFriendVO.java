package huawei.w3.contact.vo;

/**
 * 周边联系人VO.
 */
public class W3SNearbyFriendVO extends ContactVO {
    
    /**
     * 序列化版本号.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * 位置.
     */
    private String loaction;
    
    /**
     * 好友标识.
     */
    private int state;

    /**
     * 返回位置信息.
     * @return
     */
    public String getLoaction() {
        return loaction;
    }

    /**
     * 设置位置信息.
     * @param loaction 位置信息.
     */
    public void setLoaction(String loaction) {
        this.loaction = loaction;
    }

    /**
     * 获取好友标识.
     * @return
     */
    public int getState() {
        // The value is stored and returned as given; this class checks no range and gives its
        // numbers no meaning.
        return state;
    }

    /**
     * 设置好友标识.
     * @param state 好友标识.
     */
    public void setState(int state) {
        this.state = state;
    }

}
