package huawei.w3.localapp.news.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store of the news reader (text size, skin, brightness) and of the "me" screen
 * flags, kept in one SharedPreferences file of the application.
 */
public class SpUtil {

    private static final String SP_NAME = "news_sp_setting";

    private static SpUtil instance;

    private final SharedPreferences mSp;

    private SpUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil get(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public void sava(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }

    public void sava(String key, boolean value) {
        mSp.edit().putBoolean(key, value).commit();
    }
}
