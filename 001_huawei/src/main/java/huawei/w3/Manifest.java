package huawei.w3;

/**
 * Permission name constants used by this app.
 */
public final class Manifest {

    /**
     * 系统提供的权限
     */
    public static final class permission {

        public static final String MIPUSH_RECEIVE = "huawei.w3.permission.MIPUSH_RECEIVE";

        public static final String ACCESS_INTERFACE = "com.huawei.it.w3m.systemmanager.permission.ACCESS_INTERFACE";
    }
}// end of class
