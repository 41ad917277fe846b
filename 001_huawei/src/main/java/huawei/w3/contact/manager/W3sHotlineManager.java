/*
 * Maps hotline records onto the shared contact tables through one process-wide instance.
 * getContentValues turns a W3sHotlineVO into a single row keyed by its service call id, the same
 * key getKey returns. getType tags each record as HOTLINE, and isExist checks the assist table for
 * that key and type.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;

import huawei.w3.App;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.VoType;
import huawei.w3.contact.vo.W3sHotlineVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 用于操作热线数据库
 */
public class W3sHotlineManager extends BaseDataManager<W3sHotlineVO> {

    private static W3sHotlineManager w3sHotlineManager = null;

    /**
     * The context argument is not used. The single instance is always built from the application
     * context held by App, so callers may pass any context.
     */
    public synchronized static W3sHotlineManager getInstance(Context context) {
        if (w3sHotlineManager == null) {
            w3sHotlineManager = new W3sHotlineManager(App.getInstance().getApplicationContext());
        }

        return w3sHotlineManager;

    }

    private W3sHotlineManager(Context context) {
        super(context);
    }

    @Override
    protected ContentValues getContentValues(W3sHotlineVO ht) {
        // The type is set before toJson below, so the stored JSON carries HOTLINE.
        ht.setVoType(getType());
        ContentValues cv = new ContentValues();
        cv.put("w3account", ht.getServiceCallId());
        cv.put(ContactsDbInfo.getJson(), ht.toJson());
        cv.put(ContactsDbInfo.getNickName(), ht.getName());
        // The photo column holds a JSON array. A hotline has one icon, so the array always has
        // exactly one entry.
        List<String> list = new ArrayList<String>();
        list.add(ht.getIconUrl());
        cv.put("photoUrl", new JSONArray(list).toString());
        cv.put("letterIndex", ht.getSortLetter());
        cv.put(ContactsDbInfo.getNameSpelling(), ht.getNameSpelling());
        cv.put("allSpelling", ht.getAllSpelling());
        fillContentValues(cv, ht);
        return cv;
    }

    @Override
    protected VoType getType() {
        return VoType.HOTLINE;
    }

    @Override
    protected String getKey(W3sHotlineVO data) {
        return data.getServiceCallId();
    }

    public boolean isExist(String id) {
        return contactAssistHelper.isExist(id, getType());
    }


}
