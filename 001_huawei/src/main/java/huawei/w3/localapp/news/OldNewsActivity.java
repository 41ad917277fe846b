/*
 * Shows a single news category as a list: the title, id and app id from the launching intent build
 * a Category that a ListFragment displays in the "content" container.
 */
package huawei.w3.localapp.news;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.utility.ViewManager;

public class OldNewsActivity extends BaseActivity {
   private huawei.w3.localapp.news.ListFragment mFgm;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(CR.getLayoutId(mAct, "old_newsactivity_news"));
      Intent intent = getIntent();
      String title = intent.getStringExtra("newsTitle");
      getNavigationBar().setMiddleText(title);
      getNavigationBar().setLeftButtonEnabled(true);
      Category category = new Category();
      category.id = intent.getStringExtra("newsId");
      category.name = title;
      mFgm = new ListFragment();
      // Configured the same way as TabHorllviewActivity configures a leaf catalog's list.
      mFgm.set(category, intent.getStringExtra("appId")).setViewManager(new ViewManager(mAct)).setType(true);
      getSupportFragmentManager().beginTransaction().replace(CR.getIdId(mAct, "content"), mFgm).commit();
   }

   @Override
   public void loginSucceed() {
      // A successful login is forwarded to the list fragment, if it exists yet.
      if (mFgm != null) {
         mFgm.loginSuccess();
      }
   }
}
