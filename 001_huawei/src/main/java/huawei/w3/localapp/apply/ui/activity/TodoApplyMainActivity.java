/*
 * Hosts a two-page tab screen: a ViewPager holds the apply-status fragment at index 0 and the
 * always fragment at index 1, with two text tabs above it. Tapping a tab only moves the pager. The
 * pager's page-selected callback then records the index, swaps which marker line is shown and
 * which tab label gets the first color, and asks the newly selected fragment to reload. The field
 * currentFragment is shared by the click, selection and refresh paths, and its values must match
 * the order in which the fragments were added.
 */
package huawei.w3.localapp.apply.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.apply.control.adpater.TodoAppViewPagerAdapter;
import huawei.w3.localapp.apply.ui.fragment.TodoApplyAlwaysFragment;
import huawei.w3.localapp.apply.ui.fragment.TodoApplyStatusFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：待办审批首页面Activity <br>
 */
public class TodoApplyMainActivity extends TodoApplyBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * 待审批Fragment
     */
    private TodoApplyAlwaysFragment mApplyAlwaysFragment;
    /**
     * 申请状态Fragment
     */
    private TodoApplyStatusFragment mApplyStatusFragment;
    
    /**
     * Fragment容器
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * 记录当前fragment的下标，默认为申请状态
     */
    public int currentFragment = 0; 
    /**
     * viewpager适配器
     */
    private TodoAppViewPagerAdapter mViewPagerAdapter;
    /**
     * 装fragment的容器
     */
    private ViewPager mViewPager;
    /**
     * 待审批
     */
    private TextView mApplyAlways;
    /**
     * 申请状态
     */
    private TextView mApplyStatus;
    
    /**
     * 待审批中间红线
     */
    private TextView mRightRedLine;
    
    /**
     * 申请状态中间红线
     */
    private TextView mLeftRedLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found and the adapter set in loadView before setListener runs, because
        // setListener attaches listeners to those same views.
        loadView();
        setListener();
    }

    private void loadView() {
        setContentView(View.inflate(this, CR.getLayoutId(this, "todo_apply_main_layout"), null));
        setBarTitleText(getString(CR.getStringsId(this, "todo_apply_main")));
        mViewPager = (ViewPager) findViewById(CR.getIdId(this, "vp_todo_apply_main"));
        mApplyStatus = (TextView) findViewById(CR.getIdId(this, "tv_todo_apply_main_status"));
        mApplyAlways = (TextView) findViewById(CR.getIdId(this, "tv_todo_apply_main_always"));
        
        mLeftRedLine = (TextView) findViewById(CR.getIdId(this, "tv_left_red_line"));
        mRightRedLine  = (TextView) findViewById(CR.getIdId(this, "tv_right_red_line"));
        
        // The add order fixes page indices: the status fragment is page 0 and the always fragment
        // page 1, which are the values onClick, onSelected and onRefresh compare currentFragment
        // against.
        mApplyStatusFragment = new TodoApplyStatusFragment();
        mFragments.add(mApplyStatusFragment);
        mApplyAlwaysFragment = new TodoApplyAlwaysFragment();
        mFragments.add(mApplyAlwaysFragment);
        mViewPagerAdapter = new TodoAppViewPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void setListener() {
        mApplyStatus.setOnClickListener(this);
        mApplyAlways.setOnClickListener(this);
        // The activity itself receives page changes, so both swipes and tab taps end in
        // onPageSelected.
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The ids come from method calls rather than constants, so they are compared with if/else
        // instead of a switch; a view with neither id leaves currentFragment unchanged and asks
        // the pager for the page it already shows.
        int id = v.getId();
        if (id == CR.getIdId(this, "tv_todo_apply_main_status")) {
            currentFragment = 0; 
        } else if (id == CR.getIdId(this, "tv_todo_apply_main_always")) {
            currentFragment = 1; 
        }
        // Highlighting and refreshing are not done here; they follow from onPageSelected once the
        // pager reports the selection.
        mViewPager.setCurrentItem(currentFragment);
    }
    

    /**
     * 功能描述：当fragment改变时的处理业务<br> 
     */
    private void onSelected() {
        // For index 1 the right line is shown, the left hidden, and the always tab gets the first
        // color while the status tab gets the second; index 0 mirrors this. Any other index
        // changes no views and is also ignored by onRefresh.
        if(currentFragment == 1){
            if (mRightRedLine.getVisibility() == View.GONE) {
                mRightRedLine.setVisibility(View.VISIBLE);
            }
            
            if(mLeftRedLine.getVisibility() == View.VISIBLE){
                mLeftRedLine.setVisibility(View.GONE);
            }
            
            mApplyAlways.setTextColor(Color.parseColor("#F2513D"));
            mApplyStatus.setTextColor(Color.parseColor("#434343"));
        }else if(currentFragment == 0){
            
            if (mLeftRedLine.getVisibility() == View.GONE) {
                mLeftRedLine.setVisibility(View.VISIBLE);
            }
            
            if(mRightRedLine.getVisibility() == View.VISIBLE){
                mRightRedLine.setVisibility(View.GONE);
            }
            
            mApplyStatus.setTextColor(Color.parseColor("#F2513D"));
            mApplyAlways.setTextColor(Color.parseColor("#434343"));
        }
        
        onRefresh();
        
    }
    
    /**
     * 功能描述：页面切换时刷新数据<br> 
     */
    private void onRefresh(){
        if(currentFragment == 1){
            mApplyAlwaysFragment.getApplyAlwaysList();
        }else if(currentFragment == 0){
            // Resetting curPage to 1 makes the status list reload from its first page instead of
            // continuing from the page it last reached.
            mApplyStatusFragment.curPage = 1;
            mApplyStatusFragment.getApplyStatusList();
        }
    }


    @Override
    public void onPageScrollStateChanged(int position) {
        
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }



    @Override
    public void onPageSelected(int position) {
        // position is the pager index, so it maps directly onto the 0/1 scheme used by onSelected
        // and onRefresh.
        currentFragment = position;
        onSelected();
    }

    
    public int getCurrentFragment() {
        return currentFragment;
    }
    
    /**
     * Setting the index here neither moves the pager nor updates the tabs; only onClick and
     * onPageSelected do that.
     */
    public void setCurrentFragment(int currentFragment) {
        this.currentFragment = currentFragment;
    }

 
}
