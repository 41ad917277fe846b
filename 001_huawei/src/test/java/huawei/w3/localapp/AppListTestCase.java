package huawei.w3.localapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.utility.RLAppfire;

import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * Base of the news and PO tests: the stub server and network of the local-app tests, an app of
 * the app list fired as the host fires it, and the text a screen or list shows.
 */
public abstract class AppListTestCase extends LocalAppTestCase {

    /** An app-list entry: type 2 (local app, chosen by alias) or 4 (news app). */
    protected static AppInfo app(String type, String alias, String accessUrl, String mobileOther) {
        AppInfo app = new AppInfo();
        app.setAppId("app-" + alias);
        app.setAppName("News");
        app.setAppMobileType(type);
        app.setAliasName(alias);
        app.setAccessUrl(accessUrl);
        app.setMobileOther(mobileOther);
        return app;
    }

    /** Fires an app from the app list and returns the screen it starts. */
    protected static Intent fire(AppInfo app, HashMap<String, Object> params) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        RLAppfire.fire(app, list, params);
        return nextStartedActivity();
    }

    /** The texts of a view tree, one a line. */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    /** Clicks the visible text view of a screen that shows the text (e.g. a menu item). */
    protected static void clickText(View root, String text) {
        View view = text(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + text(root));
        }
        view.performClick();
    }

    /** The texts of a list's rows as its adapter makes them. */
    protected static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(text(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }
}
