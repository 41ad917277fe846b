package huawei.w3.localapp.apply.ui.view.region;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.model.details.TodoRegionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.TodoViewFactory;
import huawei.w3.localapp.apply.ui.view.item.ItemView;

import java.util.ArrayList;

public abstract class RegionView extends ItemView {

    protected RelativeLayout titleLayout;

    /**
     * 正文区域，承载各子项 view
     */
    protected LinearLayout contentLayout;
    /**
     * Shared by loadContent and addView, whichever attaches contentLayout to this view first.
     */
    protected LinearLayout.LayoutParams contentLayoutParam;

    /**
     * 标题内容
     */
    private TextView titleText;

    /**
     * Arrow in the title row; it points up while the content is collapsed and down while it is
     * shown.
     */
    protected ImageView trigonImg;

    protected TodoRegionModel regionModel;

    public RegionView(Context context, TodoRegionModel model,
            TodoView parentView) {
        super(context, model, parentView);
    }

    @Override
    public void dataInit() {
        regionModel = (TodoRegionModel) mModel;
        this.setOrientation(LinearLayout.VERTICAL);
        loadTitle();
        loadContent();
    }

    /**
     * 增加标题内容区域
     */
    protected void loadTitle() {
        titleLayout = (RelativeLayout) inflate(
                mContext,
                CR.getLayoutId(mContext,
                        "todo_apply_details_normal_region_title_layout"), null);
        // A full-width row, fixed at 40dp tall.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(
                        mContext, 40));
        titleLayout.setLayoutParams(llParams);
        titleText = (TextView) titleLayout.findViewById(CR.getIdId(mContext,
                "todo_details_region_title_tv"));
        titleText.setTextColor(Color.parseColor("#1b1b1b"));

        // An empty key hides the whole title row, so the region cannot be collapsed or expanded by
        // a tap.
        if (TextUtils.isEmpty(mModel.getKey())) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleText.setText(mModel.getKey());
        }
        trigonImg = (ImageView) titleLayout.findViewById(CR.getIdId(mContext,
                "todo_details_region_trigon"));
        this.addView(titleLayout);
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the visibility and mirrors it into the model as "1" (collapsed) or "0"
                // (expanded), the same values loadContent checks.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    trigonImg.setBackgroundResource(CR.getDrawableId(mContext,
                            "todo_apply_icon_trigon_up"));
                    contentLayout.setVisibility(View.GONE);
                    regionModel.setCollapsed("1");
                } else {
                    trigonImg.setBackgroundResource(CR.getDrawableId(mContext,
                            "todo_apply_icon_trigon_down"));
                    contentLayout.setVisibility(View.VISIBLE);
                    regionModel.setCollapsed("0");
                }
            }
        });
    }

    @Override
    protected void loadContent() {
        contentLayout = new LinearLayout(mContext);
        contentLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams itemLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no operations, the method returns before contentLayout is attached and before the
        // arrow is set, so the region shows only its title.
        if (regionModel.getOperations() == null
                || regionModel.getOperations().size() <= 0) {
            return;
        }
        for (int i = 0; i < regionModel.getOperations().size(); i++) {
            TodoViewModel itemViewModel = regionModel
                    .getOperations().get(i);
            // A null from the factory skips that entry; its model stays in the operations list.
            TodoView itemView = TodoViewFactory.createTodoView(
                    mContext, itemViewModel, this);
            if (itemView != null) {
                itemView.setParentView(this);
                itemView.setLayoutParams(itemLayoutParam);
                // This goes through the override below, which places the view in contentLayout
                // rather than directly in this region.
                addView(itemView);
                String hidden = itemViewModel.getHidden();
                // Hidden items are still added and tracked as children, only with visibility GONE,
                // so they keep their index in the child list.
                if ("1".equals(hidden)) {
                    itemView.setVisibility(View.GONE);
                }
            }
        }

        // This covers the case where no item view was created, so addView never attached the
        // container.
        if (contentLayout != null) {
            if (contentLayout.getParent() == null) {
                this.addView(contentLayout, contentLayoutParam);
            }
        }
        if (trigonImg != null) {
            String collapsed = regionModel.getCollapsed();
            // Any value other than "1", null included, counts as expanded.
            if ("1".equals(collapsed)) {
                trigonImg.setBackgroundResource(CR.getDrawableId(mContext,
                        "todo_apply_icon_trigon_up"));
                contentLayout.setVisibility(View.GONE);
            } else {
                trigonImg.setBackgroundResource(CR.getDrawableId(mContext,
                        "todo_apply_icon_trigon_down"));
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void doCallBack(Object object) {
        super.doCallBack(object);
    }

    @Override
    public void addView(View child) {
        if (child instanceof TodoView) {
            contentLayout.addView(child);
            if (getChildItems() == null) {
                setChildItems(new ArrayList<ItemView>());
            }
            if (child instanceof ItemView) {
                getChildItems().add((ItemView) child);
            }
        } else {
            super.addView(child);
        }
        // The two-argument addView used here is not overridden, so it does not recurse; it
        // attaches contentLayout on the first add after the container exists.
        if (contentLayout != null) {
            if (contentLayout.getParent() == null) {
                this.addView(contentLayout, contentLayoutParam);
            }
        }
    }

    @Override
    public TodoView getCurrentClickedView() {
        return super.getCurrentClickedView();
    }

    @Override
    public void removeView(View child) {
        if (child instanceof TodoView) {
            if (getChildItems() != null) {
                contentLayout.removeView(child);
                if (mModel.getOperations() != null
                        && mModel.getOperations().contains(
                                ((TodoView) child).getmModel())) {
                    mModel.getOperations().remove(
                            ((TodoView) child).getmModel());
                }
                if (getChildItems().contains(child)) {
                    getChildItems().remove(child);
                }
            }
        } else {
            super.removeView(child);
        }
    }

    /**
     * 从末尾开始移除指定view之后的子view
     */
    public void removeChangedView(TodoView view) {
        int pos = getChildItems().indexOf(view);
        if (pos >= 0) {
            // Each pass removes the current last child, which shrinks the list. For example, with
            // five children and the given view at index 1, the passes i=4, 3, 2 remove the
            // children at 4, 3 and 2 and leave the view last. Every removal goes through
            // removeView, so those models leave the operations list too.
            for (int i = getChildItems().size() - 1; i > pos; i--) {
                LogTools.d("Todo_log",
                        "[RegionView] removeChangedView remove "
                                + getChildItems().get(i));
                // Stops once the given view has become the last child.
                if (pos == getChildItems().size() - 1) {
                    break;
                }
                removeView(getChildItems().get(getChildItems().size() - 1));
            }
        } else {
            LogTools.w("Todo_log", "[RegionView] removeChangedView 指定view找不到! ");
        }
    }

}
