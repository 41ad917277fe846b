/*
 * Parcelable record of where a dispatch started (Fire), what it is for (Purpose) and where it goes
 * next (Aspect), along with target app data, extra params and a Messenger for replies. The three
 * enums travel as their ordinals, so writer and reader must share the same constant order.
 * writeToParcel must also write the fields in exactly the order the CREATOR reads them.
 */
package huawei.w3.core.service.model;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import huawei.w3.meapstore.model.AppInfo;

import java.util.HashMap;

public class DistributeInfo implements Parcelable {
    public enum Fire {
        FIRE_CONTEXT_START, FIRE_CONTEXT_LOGIN, FIRE_CONTEXT_CONTAINER
    };
    
    public enum Purpose {
        /** 保存密码成功，自动登陆 **/
        DISTRIBUTE_PURPOSE_AUTO_LOGIN, 
        /** 无 **/
        DISTRIBUTE_PURPOSE_NONE, 
        /** 手机开始自动生成快捷键方式 **/
        DISTRIBUTE_PURPOSE_SHOTCUT, 
        /** 启动第三方APK **/
        DISTRIBUTE_PURPOSE_THREEAPK,
        /** 启动容器内部应用 **/
        DISTRIBUTE_PURPOSE_INTERNAL_APP,
        /** 升级W3 **/
        DISTRIBUTE_PURPOSE_UPGRADE_W3,
        /** 带消息推送的消息 **/
        DISTRIBUTE_PURPOSE_PUSH_MESSAGE
    }
    
    public enum Aspect {
        DISTRIBUTE_OVER, DISTIBUTE_TO_CONTAINER, DISTRIBUTE_TO_LOGIN
    }
            
    /**
     *1、启动界面
     *2、登录界面 
     *3、容器
     * */
    public  Fire fireContext = Fire.FIRE_CONTEXT_START;
    
    /**
     *1、保存密码成功，自动登陆 
     *2、无 
     *3、手机开始自动生成快捷键方式
     *4、启动第三方APK
     *5、启动容器内部应用
     *6、升级W3
     *7、带消息推送的消息 
     * */
    public Purpose distributePurpose = Purpose.DISTRIBUTE_PURPOSE_NONE;
    
    /**
     *1、分发完结
     *2、分发到容器 
     *3、分发到登陆程序
     * */
    public Aspect distributeAspect = Aspect.DISTRIBUTE_OVER;

    /** 当DistributeType=DISTRIBUTE_PURPOSE_INTERNAL_APP的时候，用于定位到某一个内置是应用 **/
    public AppInfo appInfo = null;

    /** 当DistributeType=DISTRIBUTE_PURPOSE_THREEAPK的时候，启动第三方APP的 URI ***/
    public String threeApkUri = null;

    /**
     * Written with writeMap, so every value must be a type a Parcel can write.
     */
    public HashMap<String, Object> params = null;
    /** 应用别名 **/
    public String appAliasName = null;

    /**
     * Defaults to an empty string, unlike the other String fields, which start null.
     */
    public String appID ="";
    /**
     * 回传 messenger
     */
    public Messenger mMessenger;

    @Override
    public String toString() {
        return "DistributeInfo [fireContext=" + fireContext + ", distributePurpose=" + distributePurpose + ", distributeAspect=" + distributeAspect + ", appInfo=" + appInfo + ", threeApkUri=" + threeApkUri + ", params=" + params + ", appAliasName=" + appAliasName + ", appID=" + appID + ", mMessenger=" + mMessenger
                + "]";
    }

    public static Creator<DistributeInfo> CREATOR = new Creator<DistributeInfo>() {

        @Override
        public DistributeInfo[] newArray(int size) {
            return new DistributeInfo[size];
        } 
        
        @Override
        public DistributeInfo createFromParcel(Parcel source) {
            DistributeInfo info = new DistributeInfo();
            
            // Ordinals index values(): FIRE_CONTEXT_LOGIN is written as 1 and read back as
            // values()[1]; a number outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            info.fireContext = Fire.values()[source.readInt()];
            info.distributePurpose = Purpose.values()[source.readInt()];
            info.distributeAspect = Aspect.values()[source.readInt()];
            // A null written by writeParcelable reads back as null; the class loader lets the
            // right type be rebuilt.
            info.appInfo = source.readParcelable(AppInfo.class.getClassLoader());
            info.threeApkUri = source.readString();
            info.params = source.readHashMap(HashMap.class.getClassLoader());
            info.appAliasName = source.readString();
            info.appID = source.readString();
            info.mMessenger = source.readParcelable(Messenger.class.getClassLoader());
            return info;
        }
    };

    /**
     * No file descriptors are held, so the value is 0.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // ordinal() is called on each enum field, so none of the three may be null when parceled.
        dest.writeInt(fireContext.ordinal());
        dest.writeInt(distributePurpose.ordinal());
        dest.writeInt(distributeAspect.ordinal());
        dest.writeParcelable(appInfo, 0);
        dest.writeString(threeApkUri);
        dest.writeMap(params);
        dest.writeString(appAliasName);
        dest.writeString(appID);
        // The Messenger is parceled so a receiver in another process can send replies back.
        dest.writeParcelable(mMessenger, 0);
    }
}
