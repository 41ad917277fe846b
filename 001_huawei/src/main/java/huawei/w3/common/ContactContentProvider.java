/*
 * Exposes a query-only content provider that looks up one contact by an 11-digit id taken from the
 * last URI segment. query first checks the login state, then matches the URI and validates the id
 * and an optional one-digit timeout. It then hands both to a synchronous service call that returns
 * a JSON array. Every answer is wrapped in MyCursor, which turns each JSON object into a row with
 * the columns account, name, department and code; failures are a single row carrying only a code.
 * Insert, update and delete always throw.
 */
package huawei.w3.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.osgi.framework.BundleAccess;
import com.huawei.w3.osgi.framework.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ContactContentProvider
 */
public class ContactContentProvider extends ContentProvider {
    /**
     * AUTHORITY
     */
    private static final String AUTHORITY = "huawei.w3.contact";

    /**
     * PATH_CONTACT_S
     */
    private static final String PATH_CONTACT_S = "query/*";

    /**
     * uriMatcher
     */
    private static final UriMatcher uriMatcher;

    /**
     * column keys
     */
    private static final String[] keys = { "account", "name", "department",
            "code" };

    /**
     * CODE_L
     */
    private static final int CODE_L = 1;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The * matches any single path segment, so query/<anything> gets CODE_L and every other
        // URI gets NO_MATCH.
        uriMatcher.addURI(AUTHORITY, PATH_CONTACT_S, CODE_L);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "unsupported operation delete");
    }

    @Override
    public String getType(Uri uri) {
        String result = null;
        // Answers the path pattern itself for a matching URI and null for anything else.
        switch (uriMatcher.match(uri)) {
            case CODE_L:
                result = PATH_CONTACT_S;
                break;
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException(
                "unsupported operation insert");
    }

    @Override
    public boolean onCreate() {

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        MyCursor myCursor = null;

    	// Checked before the URI is matched, so while logged out every query, valid or not, yields
    	// the one-row code 104 result.
    	if (!Commons.isLogined()) {
    		JSONArray jsa = generateResult("104");
            myCursor = new MyCursor(jsa);
            return myCursor;
    	}
        if (CODE_L == uriMatcher.match(uri)) {
            String path = uri.getLastPathSegment();
            String uid = null, timeOut = null;
            // For a segment such as 12345678901&5, the id is 12345678901 and the timeout is 5; any
            // parts after a second & are ignored.
            if (path.contains("&")) {
                String[] divide = path.split("&");// uid&timeOut
                uid = divide[0];
                if(!uid.matches("\\d{11}")){
                    JSONArray jsa = generateResult("105");
                    myCursor = new MyCursor(jsa);
                    return myCursor;
                }
                // A trailing & with nothing after it, as in 12345678901&, splits into one part and
                // is rejected here before divide[1] is read; a two-digit timeout such as 10 is
                // also rejected.
                if(divide.length < 2 || !divide[1].matches("\\d{1}")){
                    JSONArray jsa = generateResult("105");
                    myCursor = new MyCursor(jsa);
                    return myCursor;
                }
                timeOut = divide[1];
            } else {
                // Without &, timeOut stays null and is passed to the service as null.
                uid = path;
                if(!uid.matches("\\d{11}")){
                    JSONArray jsa = generateResult("105");
                    myCursor = new MyCursor(jsa);
                    return myCursor;
                }
            }

            // The service result is cast to JSONArray; null becomes the one-row code 103 result,
            // and any array is used as the rows as they are.
            JSONArray jsa = (JSONArray) BundleAccess.getInstance()
                    .callServiceSync("com.huawei.it.w3m.im",
                            "findContactViaYellowPages", uid, timeOut);
            if (jsa == null) {
                jsa = generateResult("103");
                myCursor = new MyCursor(jsa);
            } else {
                myCursor = new MyCursor(jsa);
            }
        } else {
            JSONArray jsaError = generateResult("105");
            myCursor = new MyCursor(jsaError);
        }
        return myCursor;
    }

    /**
     * @param code
     * @return JsonArray
     */
    private JSONArray generateResult(String code) {
        // Builds a one-element array whose object has only code set, so the cursor row shows that
        // code and null in the other three columns.
        JSONArray jsa = new JSONArray();
        JSONObject jso = new JSONObject();
        try{
        	jso.put("code", code);
        }catch (JSONException e) {
        	e.printStackTrace();
		}
        
        jsa.put(jso);
        return jsa;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "unsupported operation update");
    }

    private static class MyCursor extends AbstractCursor {
        private final ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

        public MyCursor(JSONArray jsa) {
            super();
            if (null != jsa) {
                try {
                    for (int i = 0; i < jsa.length(); i++) {
                        // Each element is read as a string and parsed again, so it must be a JSON
                        // object or its text; a JSONException stops the loop and keeps the rows
                        // added so far.
                        JSONObject jso = new JSONObject(jsa.getString(i));

                        HashMap<String, Object> map = new HashMap<String, Object>();
                        for (String key : keys) {
                            // Keys absent from the object are stored as null, which isNull then
                            // reports.
                            Object val = jso.opt(key);
                            map.put(key, val);
                        }
                        datas.add(map);
                    }
                } catch (JSONException e) {
                    LogUtils.w("ContactContentProvider", e.toString());
                }
            }
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public String[] getColumnNames() {
            return keys;
        }

        @Override
        public String getString(int column) {
            // Each typed getter casts the stored object, so it works only when the value already
            // has that boxed type: an Integer read with getLong throws ClassCastException, and a
            // null value throws when a numeric getter unboxes it.
            return (String) get(column);
        }

        @Override
        public short getShort(int column) {
            return (Short) get(column);
        }

        @Override
        public int getInt(int column) {
            return (Integer) get(column);
        }

        @Override
        public long getLong(int column) {
            return (Long) get(column);
        }

        @Override
        public float getFloat(int column) {
            return (Float) get(column);
        }

        @Override
        public double getDouble(int column) {
            return (Double) get(column);
        }

        @Override
        public boolean isNull(int column) {
            return null == get(column);
        }

        private Object get(int column) {
            // mPos is the position kept by AbstractCursor, which starts before the first row, so
            // callers must move the cursor before reading or the list lookup throws.
            HashMap<String, Object> data = datas.get(mPos);
            String key = keys[column];
            return data.get(key);
        }
    }

}
