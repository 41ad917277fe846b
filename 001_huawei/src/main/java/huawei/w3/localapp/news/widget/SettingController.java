/*
 * Runs a settings popup with three swipeable pages for skin, text size and brightness, and a tab
 * strip whose buttons turn the pager and whose indicator follows it. Choosing a skin or text size
 * disables the chosen button, re-enables the others and reports the choice to OnSettingListener.
 * Moving the brightness bar changes only this window's brightness, and the level is saved to
 * preferences when the finger lifts. The constructor records the window's level, and onDestroy
 * puts it back. setOnSettingChangeListener must be called before the user picks a skin or text
 * size, because onClick calls the listener without a null check.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.SeekBar;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.BaseActivity;
import huawei.w3.localapp.news.utility.BasePopupWindow;
import huawei.w3.localapp.news.utility.SpUtil;

/**
 * 设置界面控制
 */
public class SettingController extends BasePopupWindow implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SeekBar.OnSeekBarChangeListener {
    private ViewPager mViewPager;
    private TabView mTabView;
    /**
     * Holds the pager pages in a fixed order: 0 is skin, 1 is text size, 2 is brightness. The
     * adapter count and the tab indicator size both follow this length.
     */
    private ViewGroup[] mViews = new ViewGroup[3];
    /**
     * The index here is also the index into NewsWebView.Skin.values() in onClick, in the order
     * white, blue, green, black.
     */
    private View[] mSkins = new View[4];

    private int mWindowBrightness;
    private OnSettingListener mListener;

    /**
     * Serves the pages built in the constructor. Each page view is its own key object, so
     * isViewFromObject compares identity. destroyItem only detaches the view, which stays in
     * mViews and is added again later.
     */
    public PagerAdapter mAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return mViews.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews[position]);
            return mViews[position];
        }
    };



    /**
     * The content view from onCreateView must contain views with ids viewpager, tabview, skin,
     * testsize and bright, or the lookups below fail.
     */
    public SettingController(BaseActivity act, View view) {
        super(act, view);

        View contentView = getContentView();
        mViewPager = (ViewPager) contentView.findViewById(CR.getIdId(act, "viewpager"));
        mTabView = (TabView) contentView.findViewById(CR.getIdId(act, "tabview"));
        mTabView.setMaxItem(mViews.length);
        mTabView.setPosition(0);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);

        LayoutInflater mInflater = LayoutInflater.from(act);

        mViews[0] = (ViewGroup) mInflater.inflate(CR.getLayoutId(act, "news_toolsitem_settingitem_skin"), null);
        mViews[1] = (ViewGroup) mInflater.inflate(CR.getLayoutId(act, "news_toolsitem_settingitem_text"), null);
        mViews[2] = (ViewGroup) mInflater.inflate(CR.getLayoutId(act, "news_toolsitem_settingitem_screen"), null);

        // These three tab buttons send onClick to pager pages 0, 1 and 2.
        contentView.findViewById(CR.getIdId(act, "skin")).setOnClickListener(SettingController.this);
        contentView.findViewById(CR.getIdId(act, "testsize")).setOnClickListener(SettingController.this);
        contentView.findViewById(CR.getIdId(act, "bright")).setOnClickListener(SettingController.this);

        mSkins[0] = mViews[0].findViewById(CR.getIdId(act, "news_toolsbar_itemskin_white"));
        mSkins[0].setOnClickListener(SettingController.this);
        mSkins[1] = mViews[0].findViewById(CR.getIdId(act, "news_toolsbar_itemskin_blue"));
        mSkins[1].setOnClickListener(SettingController.this);
        mSkins[2] = mViews[0].findViewById(CR.getIdId(act, "news_toolsbar_itemskin_green"));
        mSkins[2].setOnClickListener(SettingController.this);
        mSkins[3] = mViews[0].findViewById(CR.getIdId(act, "news_toolsbar_itemskin_black"));
        mSkins[3].setOnClickListener(SettingController.this);

        // The text-size page's first four children are the size buttons, and onClick maps child i
        // to WebSettings.TextSize.values()[i + 1].
        mViews[1].getChildAt(0).setOnClickListener(SettingController.this);
        mViews[1].getChildAt(1).setOnClickListener(SettingController.this);
        mViews[1].getChildAt(2).setOnClickListener(SettingController.this);
        mViews[1].getChildAt(3).setOnClickListener(SettingController.this);

        // screenBrightness is a fraction from 0 to 1, or negative for no override. It is kept
        // here as a 0 to 255 level, or -1 for no override.
        mWindowBrightness = getWindowBrightness();
        // A saved level wins; without one, the seek bar starts from the window's level.
        int tempBright = SpUtil.get(act).getInt("brightness", mWindowBrightness);
        // Looked up inside the brightness page, not the content view, so this is the seek bar and
        // not the tab button with the same id name.
        SeekBar tempSeekBar = (SeekBar) mViews[2].findViewById(CR.getIdId(getContext(), "bright"));

        tempSeekBar.setOnSeekBarChangeListener(this);
        // If this value differs from the bar's current progress, onProgressChanged fires and
        // applies it to the window at once. changeBrightness ignores values of 0 or less, so a
        // level of -1 leaves the window unchanged.
        tempSeekBar.setProgress(tempBright);

        setDisplayOrientation(AnimaPopupLayout.Orientation.TOP);
    }

    @Override
    public View onCreateView(Context ctx, LayoutInflater inflater) {
        return inflater.inflate(CR.getLayoutId(ctx, "news_toolbar_setting"), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the level read at construction, including no override and zero.
        if (mWindowBrightness > 0) {
            changeBrightness(mWindowBrightness);
        } else {
            Window window = getContext().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = mWindowBrightness < 0
                    ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : 0f;
            window.setAttributes(params);
        }
    }

    public void setOnSettingChangeListener(OnSettingListener l) {
        mListener = l;
    }

    /**
     * i is a child index on the text-size page. Disabling that child marks it as the current size,
     * and no other button is re-enabled, so this is meant for the initial state.
     */
    public void setDefaultTextSize(int i) {
        mViews[1].getChildAt(i).setEnabled(false);
    }

    /**
     * i indexes mSkins (0 to 3), with the same one-disabled-means-current rule as the text
     * buttons.
     */
    public void setDefaultSkip(int i) {
        mSkins[i].setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        Context ctx = getContext();

        int id = v.getId();
        // Ids are resolved by name through CR on every click and compared with the clicked view's
        // id.
        if (id == CR.getIdId(ctx, "skin")) {
            mViewPager.setCurrentItem(0);
        } else if (id == CR.getIdId(ctx, "testsize")) {
            mViewPager.setCurrentItem(1);
        } else if (id == CR.getIdId(ctx, "bright")) {
            mViewPager.setCurrentItem(2);
        } else if (id == CR.getIdId(ctx, "news_toolsbar_itemskin_white")
                || id == CR.getIdId(ctx, "news_toolsbar_itemskin_blue")
                || id == CR.getIdId(ctx, "news_toolsbar_itemskin_green")
                || id == CR.getIdId(ctx, "news_toolsbar_itemskin_black")) {
            // Re-enables every skin and disables only the clicked one, so exactly one stays
            // disabled as the current skin. For example, clicking blue (i = 1) sends
            // Skin.values()[1].
            int len = mSkins.length;
            for (int i = 0; i < len; i++) {
                mSkins[i].setEnabled(true);
                if (mSkins[i].getId() == id) {
                    mSkins[i].setEnabled(false);
                    mListener.onSkinChange(NewsWebView.Skin.values()[i]);
                }
            }
        } else if (id == CR.getIdId(ctx, "news_toolsbaritem_setting_textbtn_small")
                || id == CR.getIdId(ctx, "news_toolsbaritem_setting_textbtn_normal")
                || id == CR.getIdId(ctx, "news_toolsbaritem_setting_textbtn_larger")
                || id == CR.getIdId(ctx, "news_toolsbaritem_setting_textbtn_largest")) {
            // The offset of one skips the first TextSize constant. Child 0 sends SMALLER and child
            // 3 sends LARGEST.
            ViewGroup group = mViews[1];
            int len = group.getChildCount();
            for (int i = 0; i < len; i++) {
                View temp = group.getChildAt(i);
                temp.setEnabled(true);
                if (temp.getId() == id) {
                    temp.setEnabled(false);
                    mListener.onTextSizeChange(WebSettings.TextSize.values()[i + 1]);
                }

            }

        }
    }



    /**
     * Turns the window's 0 to 1 fraction into a 0 to 255 level. For example, 0.5 becomes
     * round(127.5) = 128, and any negative value becomes -1.
     */
    private int getWindowBrightness() {
        Window window = getContext().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        return params.screenBrightness < 0
                ? -1 : Math.round(params.screenBrightness * 255f);
    }

    /**
     * Does the reverse of getWindowBrightness, so 128 gives about 0.502. Values of 0 or less are
     * ignored, so this path never sets the window fully dark.
     */
    public void changeBrightness(int i) {
        if (i > 0) {
            // 只修改当前窗口的亮度，不改系统设置
            Window window = getContext().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = Float.valueOf(i) * (1f / 255f);
            window.setAttributes(params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps the tab indicator in step with swipes as well as with tab clicks.
     */
    @Override
    public void onPageSelected(int arg0) {
        mTabView.setPosition(arg0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        changeBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves only when the drag ends, not on every step. The constructor reads this value the
        // next time it runs.
        SpUtil.get(getContext()).sava("brightness", seekBar.getProgress());
    }



    public interface OnSettingListener {
        public void onTextSizeChange(WebSettings.TextSize size);
        public void onSkinChange(NewsWebView.Skin skin);
    }
}
