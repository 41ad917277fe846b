/*
 * Maps each contact list category to the value class of its items; several categories share
 * ContactVO or ContactNewFriendVO.
 */
package huawei.w3.contact.vo;

public enum  VoType{
    CONTACT(ContactVO.class),
    NEW_FRIEND(ContactNewFriendVO.class),
    MANAGER_TEAM(ContactVO.class),
    DEPARTMENT(ContactVO.class),
    PUBSUB(W3SPubsubVO.class),
    GROUP(W3SChatGroupVO.class),
    HOTLINE(W3sHotlineVO.class),
    OTHER(ContactVO.class),
    OUTLOOK(ContactNewFriendVO.class);

    private Class<? > mClazz;

    VoType(Class<?> clazz) {
        mClazz = clazz;
    }

    public Class<?> getClazz() {
        return mClazz;
    }

}
