/*
 * Searches by the text of two fields, poTv and coTv, and keeps a newest-first history of up to
 * CACHE_SIZE terms per field in RLCache. onCreate loads both histories, fills the fields from a
 * "params" map in the launch intent and wires dropdown buttons that pick from or clear a history.
 * A search click trims both fields into poStr and coStr and calls doRequest, which starts a
 * PoResultTask. mSuccessHandler later reads the same poStr and coStr to update the histories, then
 * opens PoInfoActivity for one hit or PoResultActivity for several. loginSucceed runs doRequest
 * again with the last stored terms.
 */
package huawei.w3.localapp.po;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.RLCache;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PoSearchActivity extends W3SBaseFragmentActivity {
    private static final String TAG = "PoSearchActivity";
    private static final String PO_CACHE_NAME = "po_cache_file";
    private static final String CO_CACHE_NAME = "co_cache_file";
    /**
     * Limit on each history list; when a list already holds this many entries, its last (oldest)
     * entry is dropped before a new term is inserted at index 0.
     */
    private static final int CACHE_SIZE = 20;
    /**
     * Stays null unless the network check in onCreate passes, which is also the only branch that
     * wires the listeners using it.
     */
    private List<String> listPos;
    private List<String> listCos;
    private TextView poTv;
    private TextView coTv;
    /**
     * Empty until the first search click, so a loginSucceed call before any click sends two empty
     * terms.
     */
    private String poStr = "";
    private InputMethodManager imm;
    private String coStr = "";
    /**
     * Kept so a new request or onDestroy can cancel the running one through
     * Commons.cancelAsyncTask.
     */
    private PoResultTask poResultTask;

    public PoSearchActivity() {
        listPos = null;
        listCos = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CR.getLayoutId(PoSearchActivity.this, "po_search"));

        setBarTitleText(getText(CR.getStringsId(PoSearchActivity.this, "po_text")).toString());

        // Lists, fields and listeners are set up only when RLUtility.getAlertOfNetWork returns
        // true; otherwise the layout shows with no handlers attached.
        if (RLUtility.getAlertOfNetWork(PoSearchActivity.this)) {
            listPos = (List<String>) RLCache.getCacheList(PO_CACHE_NAME, PoSearchActivity.this);
            // A missing cache gives null, so an empty list is used instead, keeping the isEmpty,
            // contains and add calls in the handlers valid.
            if (listPos == null) {
                listPos = new ArrayList<String>();
            }
            listCos = (List<String>) RLCache.getCacheList(CO_CACHE_NAME, PoSearchActivity.this);
            if (listCos == null) {
                listCos = new ArrayList<String>();
            }

            findViewById(CR.getIdId(PoSearchActivity.this, "btnPoSearch")).setOnClickListener(searchBtnListener);

            poTv = (TextView) findViewById(CR.getIdId(PoSearchActivity.this, "etPoNo"));
            coTv = (TextView) findViewById(CR.getIdId(PoSearchActivity.this, "etPoContrat"));

            // prefill the fields from the launch parameters
            Bundle exras = getIntent().getExtras();
            // Both the key and a non-null value are required before the cast; each value is read
            // with toString, and an empty string leaves that field unchanged.
            if (exras != null && exras.containsKey("params") && exras.getSerializable("params") != null) {
                HashMap<String, Object> fireAppParams = (HashMap<String, Object>) getIntent().getSerializableExtra("params");
                if (fireAppParams != null) {
                    if (fireAppParams.containsKey("poNum")) {
                        String poNum = fireAppParams.get("poNum").toString();
                        if (!TextUtils.isEmpty(poNum)) {
                            poTv.setText(poNum);
                        }
                    }
                    if (fireAppParams.containsKey("contractNum")) {
                        String contractNum = fireAppParams.get("contractNum").toString();
                        if (!TextUtils.isEmpty(contractNum)) {
                            coTv.setText(contractNum);
                        }
                    }
                }
            }

            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Hides the soft keyboard when the field loses focus; gaining focus is only logged.
            poTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    LogTools.d(TAG, "po#onFocusChange-" + arg1);
                    if (!arg1) {
                        imm.hideSoftInputFromWindow(poTv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            coTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    LogTools.d(TAG, "co#onFocusChange-" + arg1);
                    if (!arg1) {
                        imm.hideSoftInputFromWindow(poTv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            ImageButton btnPoDropDown = (ImageButton) findViewById(CR.getIdId(PoSearchActivity.this, "btnPoDropdown"));
            btnPoDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // With no saved terms the button does nothing; otherwise the list is copied to
                    // an array for a single-choice dialog, where -1 means no item is preselected.
                    if (!listPos.isEmpty()) {
                        String[] posStrs = new String[listPos.size()];
                        posStrs = listPos.toArray(posStrs);
                        AlertDialog ad = new AlertDialog.Builder(PoSearchActivity.this)
                                .setTitle(CR.getStringsId(PoSearchActivity.this, "poToast"))
                                .setSingleChoiceItems(posStrs, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogTools.d(TAG, "which#" + which);
                                        // which is the tapped position in the array built from
                                        // listPos, so it indexes listPos directly.
                                        poTv.setText(listPos.get(which));
                                    }
                                }).setPositiveButton(getString(CR.getStringsId(PoSearchActivity.this, "poClear")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Clears the in-memory list, the field and the cache; the
                                        // cache is cleared by name with a ".hw" suffix, while
                                        // saveCache and getCacheList take the bare name.
                                        listPos.clear();
                                        poTv.setText("");
                                        RLCache.clearCacheUrl(PoSearchActivity.this,PO_CACHE_NAME+".hw");
                                    }
                                })
                                .setNegativeButton(getText(CR.getStringsId(PoSearchActivity.this, "alert_dialog_cancel")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).create();
                        ad.show();
                    }
                }
            });

            ImageButton btnCoDropDown = (ImageButton) findViewById(CR.getIdId(PoSearchActivity.this, "btnCoDropdown"));
            btnCoDropDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same flow as the first dropdown, applied to listCos, coTv and CO_CACHE_NAME.
                    if (!listCos.isEmpty()) {
                        String[] cosStrs = new String[listCos.size()];
                        cosStrs = listCos.toArray(cosStrs);
                        AlertDialog ad = new AlertDialog.Builder(PoSearchActivity.this)
                                .setTitle(CR.getStringsId(PoSearchActivity.this, "coToast"))
                                .setSingleChoiceItems(cosStrs, -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        LogTools.d(TAG, "which#" + which);
                                        coTv.setText(listCos.get(which));
                                    }
                                }).setPositiveButton(getString(CR.getStringsId(PoSearchActivity.this, "poClear")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        listCos.clear();
                                        coTv.setText("");
                                        RLCache.clearCacheUrl(PoSearchActivity.this,CO_CACHE_NAME+".hw");
                                    }
                                })
                                .setNegativeButton(getText(CR.getStringsId(PoSearchActivity.this, "alert_dialog_cancel")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).create();
                        ad.show();
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending search when the screen is destroyed.
        Commons.cancelAsyncTask(poResultTask);
    }

    private Handler mSuccessHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Po result = (Po) msg.obj;
            // An empty result does nothing: no history update and no navigation.
            if (result.getPoInfos().size() != 0) {
                if (!"".equals(poStr)) {
                    // Each non-empty term moves to the front: an existing copy is removed first,
                    // so there are no duplicates, and the oldest entry is dropped if the list is
                    // full. Example with CACHE_SIZE 20: a full list without the term loses index
                    // 19 and gets the term at index 0, staying at 20. If the term was already
                    // present, the list shrinks to 19 first, so nothing else is dropped.
                    if (listPos.contains(poStr)) {
                        listPos.remove(poStr);
                    }
                    if (listPos.size() >= CACHE_SIZE)
                        listPos.remove(listPos.size() - 1);
                    listPos.add(0, poStr);
                }
                if (!"".equals(coStr)) {
                    if (listCos.contains(coStr)) {
                        listCos.remove(coStr);
                    }
                    if (listCos.size() >= CACHE_SIZE)
                        listCos.remove(listCos.size() - 1);
                    listCos.add(0, coStr);
                }
                // Only non-empty lists are saved, so a list emptied by its dropdown is not written
                // back until a new term is added.
                if (!listPos.isEmpty())
                    RLCache.saveCache(listPos, PO_CACHE_NAME, PoSearchActivity.this);
                if (!listCos.isEmpty())
                    RLCache.saveCache(listCos, CO_CACHE_NAME, PoSearchActivity.this);

                Intent poIntent = new Intent();
                // A single hit goes straight to the detail screen with that entry as "po_map"; two
                // or more go to the result list with the whole result under "po_result".
                if (1 == result.getPoInfos().size()) {
                    poIntent.setClass(PoSearchActivity.this, PoInfoActivity.class);
                    poIntent.putExtra("po_map", (Parcelable) result.getPoInfos().get(0));
                } else {
                    poIntent.setClass(PoSearchActivity.this, PoResultActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("po_result", result);
                    poIntent.putExtras(bundle);
                }

                startActivity(poIntent);
            }
        }
    };

    private View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The check lives here, not in doRequest: at least one trimmed field must be
            // non-empty, otherwise a toast is shown and no request is made.
            imm.hideSoftInputFromWindow(coTv.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            poStr = poTv.getText().toString().trim();
            coStr = coTv.getText().toString().trim();
            if ("".equals(poStr) && "".equals(coStr)) {
                ToastFactory.makeText(PoSearchActivity.this, getString(CR.getStringsId(PoSearchActivity.this, "poEmpty")),
                        Toast.LENGTH_SHORT).show();
            } else {
                doRequest();
            }
        }
    };

    @Override
    public void loginSucceed() {
        super.loginSucceed();
        // Searches again with the stored poStr and coStr, bypassing the empty-field check in
        // searchBtnListener.
        doRequest();
    }

    private void doRequest() {
        // The earlier task is cancelled first so only the newest request is running; both terms go
        // out under "po" and "co", empty strings included.
        Commons.cancelAsyncTask(poResultTask);

        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("po", poStr);
        parameters.put("co", coStr);
        poResultTask = new PoResultTask(PoSearchActivity.this, getHttpErrorHandler(), mSuccessHandler);
        poResultTask.execute(parameters);
    }
}
