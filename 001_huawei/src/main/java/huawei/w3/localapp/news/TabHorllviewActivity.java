/*
 * Shows a news section's sub-catalogs as a tab strip and swaps in a fragment for the selected one.
 * onCreate reads the section and app ids from the intent and calls requestSubMenu, which fetches
 * the catalog list. onRequestResult then reveals and fills the strip, and each selection goes
 * through onItemSelect. Fragments are created lazily per catalog and kept in mPages, so going back
 * to a tab reuses its fragment.
 */
package huawei.w3.localapp.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.NetworkUtils;

import huawei.w3.core.request.Requester;
import huawei.w3.localapp.news.bean.CatalogList;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.utility.ViewManager;
import huawei.w3.localapp.news.widget.SubMenuLayout;
import huawei.w3.localapp.news.widget.TabScrollView;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.Map;

public class TabHorllviewActivity extends BaseActivity implements Requester.RequestListener<CatalogList>,
      TabScrollView.OnItemSelectListener {

   /**
    * Keyed by the Catalog object; reuse depends on the strip passing a key that matches under
    * Catalog's equals and hashCode each time.
    */
   private Map<CatalogList.Catalog, Fragment> mPages = new HashMap<CatalogList.Catalog, Fragment>();
   private SubMenuLayout mSubMenu;
   private Requester<CatalogList> mCatalogRequester;
   private String mNewsId;
   private String mAppId;
   private ViewManager mManager;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(CR.getLayoutId(mAct, "tabhorll_view"));
      mManager = new ViewManager(this);
      mSubMenu = (SubMenuLayout) findViewById(CR.getIdId(mAct, "subMenu"));
      mSubMenu.setOnItemSelectListener(this);
      Intent intent = getIntent();
      getNavigationBar().setMiddleText(intent.getStringExtra("newsTitle"));
      mNewsId = intent.getStringExtra("newsId");
      mAppId = intent.getStringExtra("appId");
      requestSubMenu();
   }

   private void requestSubMenu() {
      // When offline it shows a toast and gives up; only loginSucceed requests again.
      if (!NetworkUtils.isConnectivityAvailable(mAct)) {
         RLUtility.showToast(mAct, CR.getStringsId(mAct, "titlebar_net_state_textview"));
         return;
      }
      // Cancels any earlier request before starting a new one, as when loginSucceed triggers a
      // second fetch.
      Commons.cancelAsyncTask(mCatalogRequester);
      mCatalogRequester = new Requester<CatalogList>(mAct, getRequestUrl(), this, CatalogList.class, 1);
      mCatalogRequester.execute(new HashMap<String, Object>());
   }

   private String getRequestUrl() {
      // Asks for the catalogs under the section whose id came in as newsId.
      return RLUtility.getProxy(this) + "/m/Service/InfoServlet?method=catalogs&flag=1&catalogId=" + mNewsId;
   }

   /**
    * Token失效回调接口
    * @param isCookieTimeOut
    */
   @Override
   public void setCookieTimeOut(boolean isCookieTimeOut) {
      super.setCookieTimeOut(isCookieTimeOut);
   }

   @Override
   public void loginSucceed() {
      super.loginSucceed();
      requestSubMenu();
   }

   @Override
   public void onRequestResult(CatalogList obj, int what) {
      // A null result or a missing catalog list leaves the strip unchanged.
      if (obj != null && obj.Catalog != null) {
         mSubMenu.setVisibility(View.VISIBLE);
         mSubMenu.setData(obj.Catalog);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The strip accepts taps only while the activity is resumed, so a selection cannot commit a
      // fragment transaction while it is paused.
      mSubMenu.setClickable(true);
   }

   @Override
   protected void onPause() {
      super.onPause();
      mSubMenu.setClickable(false);
   }

   @Override
   public void onItemSelect(int index, Object obj) {
      CatalogList.Catalog catalog = (CatalogList.Catalog) obj;
      Fragment fgm = mPages.get(catalog);
      if (fgm == null) {
         // Catalogs with children get a CatalogFragment to browse further; leaf catalogs get a
         // list built the way OldNewsActivity builds one.
         if (catalog.hasChildren) {
            fgm = new CatalogFragment().setData(catalog.id, mAppId);
         } else {
            Category c = new Category();
            c.id = catalog.id;
            c.name = catalog.name;
            fgm = new ListFragment().set(c, mAppId).setViewManager(mManager).setType(true);
         }
         mPages.put(catalog, fgm);
      }
      // Every selection, new or reused, replaces whatever the "content" container holds.
      getSupportFragmentManager().beginTransaction().replace(CR.getIdId(mAct, "content"), fgm).commit();
   }
}
