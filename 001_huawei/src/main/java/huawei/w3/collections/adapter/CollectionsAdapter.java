/*
 * Feeds an expandable list in which each group is one collecting app and each child is one
 * collected item. Group rows reuse a holder cached in the view tag. Child rows are inflated per
 * item type (text, picture, audio, video, news) and bound by a matching holder, which tags the row
 * with its app, item and check button and makes the adapter its click listener. onClick reads
 * those tags back. In edit mode it flips the item's check mark and posts the item to the handler;
 * otherwise it opens a detail screen, and news items go through the handler or a pubsub details
 * activity depending on the app type. Missing groups, items or types yield a blank placeholder
 * row.
 */
package huawei.w3.collections.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.collections.CollectionsAudioDetailActivity;
import huawei.w3.collections.CollectionsPictureDetailActivity;
import huawei.w3.collections.CollectionsTextDetailActivity;
import huawei.w3.collections.CollectionsVideoDetailActivity;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.AppType;
import huawei.w3.localapp.collections.CollectionAppInfo;
import huawei.w3.localapp.collections.CollectionItem;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.localapp.collections.CollectionUtils;
import huawei.w3.pubsub.ui.NewsDetailsActivity;
import huawei.w3.utility.FaceConversionUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏夹列表容器适配器
 */
public class CollectionsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Never null after construction; one entry per group, in group order, each carrying its own
     * child item list.
     */
    private List<CollectionAppInfo> appInfos;
    private Context context;
    /**
     * Read both at bind time, for the check button's visibility, and at click time, to choose
     * between toggling selection and opening a detail screen.
     */
    private boolean isEditStatus;
    /**
     * Holds only the most recent placeholder and is overwritten on every call to
     * getNoItemDataView.
     */
    private View noItemDataView;
    /**
     * May be null, in which case edit-mode toggles and opens of information news do nothing.
     */
    private Handler handler;

    public CollectionsAdapter(Context context, List<CollectionAppInfo> appInfos, Handler handler,
            boolean isEditStatus) {
        this.context = context;
        this.handler = handler;
        this.isEditStatus = isEditStatus;
        // A null list is swapped for an empty one, so the size checks and lookups below never see
        // null.
        this.appInfos = (appInfos == null ? new ArrayList<CollectionAppInfo>() : appInfos);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group views are recycled, so a reused view already carries its holder in the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collections_group_item, null);
        }

        bindGroupView(convertView, groupPosition);
        return convertView;
    }

    private void bindGroupView(View v, int groupPosition) {
        BaseGroupHolder groupHolder = getBaseGroupHolder(v);
        // A position past the list leaves a recycled view showing whatever it was last bound to.
        if (groupPosition < appInfos.size()) {
            CollectionAppInfo appInfo = appInfos.get(groupPosition);
            groupHolder.appName.setText(appInfo.getAppName());

            // getAppType must be the exact name of an AppType constant, because Enum.valueOf
            // throws IllegalArgumentException for any other string.
            AppType appType = AppType.valueOf(appInfo.getAppType());
            if (AppType.NEWS.equals(appType)) {
                // News groups show no icon and get a fixed right padding of 14dp instead of the
                // layout's padding.
                groupHolder.appIconImgPar.setVisibility(View.GONE);
                groupHolder.appName.setPadding(0, 0, DisplayUtils.dip2px(context, 14.0F), 0);
            }
            else {
                groupHolder.appIconImgPar.setVisibility(View.VISIBLE);
                // The layout's original padding, captured when the holder was built, is restored
                // here because a recycled view may have been padded for a news group before.
                groupHolder.appName.setPadding(groupHolder.nameLeft, groupHolder.nameTop, groupHolder.nameRight,
                        groupHolder.nameBottom);
                CollectionUtils.setUrlImage(appInfo.getAppIconUrl(), groupHolder.appIconImg,
                        R.drawable.collections_news_loading, R.drawable.collections_news_loading);
            }
        }
    }

    private BaseGroupHolder getBaseGroupHolder(View v) {
        // The first bind stores the holder in the tag, and later binds of the same view skip the
        // findViewById lookups.
        BaseGroupHolder groupHolder = (BaseGroupHolder) v.getTag();
        if (groupHolder == null) {
            groupHolder = new BaseGroupHolder(v);
            v.setTag(groupHolder);
        }
        return groupHolder;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // convertView is never reused for children, so each call builds a fresh row.
        View childView = null;
        if (groupPosition >= appInfos.size()) {
            childView = getNoItemDataView();
        } else {
            CollectionAppInfo appInfo = appInfos.get(groupPosition);
            List<CollectionItem> collectionItems = appInfo.getCollectionItems();

            if ((collectionItems == null) || (childPosition >= collectionItems.size())) {
                childView = getNoItemDataView();
            } else {
                CollectionItem collectionItem = collectionItems.get(childPosition);
                // A null type cannot select a layout or a holder, so the row falls back to the
                // placeholder before binding.
                if (collectionItem.getType() == null){
                    childView = getNoItemDataView();
                    return childView;
                }
                childView = initChildConvertView(collectionItem);
                bindChildView(childView, appInfo, collectionItem, isLastChild);
            }
        }
        return childView;
    }

    private View initChildConvertView(CollectionItem collectionItem) {
        // The same Enum.valueOf rule applies here: the type string must name a CollectionType
        // constant exactly.
        CollectionType collectionType = CollectionType.valueOf(collectionItem.getType());

        View childView = null;
        switch (collectionType) {
            case TEXT:
                childView = LayoutInflater.from(context).inflate(R.layout.collections_text_child_item, null);
                break;
            case PICTURE:
                childView = LayoutInflater.from(context).inflate(R.layout.collections_picture_child_item, null);
                break;
            case AUDIO:
                childView = LayoutInflater.from(context).inflate(R.layout.collections_audio_child_item, null);
                break;
            case VIDEO:
                childView = LayoutInflater.from(context).inflate(R.layout.collections_video_child_item, null);
                break;
            case NEWS:
                childView = LayoutInflater.from(context).inflate(R.layout.collections_news_child_item, null);
                break;
            default:
                childView = getNoItemDataView();
        }
        return childView;
    }

    private void bindChildView(View childView, CollectionAppInfo appInfo, CollectionItem collectionItem,
            boolean isLastChild) {
        // The placeholder has no holder or listener, so binding is skipped for it by its
        // id.
        if (childView != null && R.id.noItemDataViewId != childView.getId()) {
            BaseChildHolder childHolder = getChildHolder(childView, collectionItem, isLastChild);
            childHolder.setData(appInfo, collectionItem);
        }
    }

    private BaseChildHolder getChildHolder(View v, CollectionItem collectionItem, boolean isLastChild) {
        // Child rows are always freshly inflated, so the tag is normally empty and a new holder is
        // built for the row.
        BaseChildHolder childHolder = (BaseChildHolder) v.getTag();
        if (null == childHolder) {
            // The holder class picked here matches the layout inflated for the same type in
            // initChildConvertView, so its findViewById targets exist in that view.
            CollectionType collectionType = CollectionType.valueOf(collectionItem.getType());
            switch (collectionType) {
                case TEXT:
                    childHolder = new TextChildHolder(v, isLastChild);
                    break;
                case PICTURE:
                    childHolder = new PictureChildHolder(v, isLastChild);
                    break;
                case AUDIO:
                    childHolder = new AudioChildHolder(v, isLastChild);
                    break;
                case VIDEO:
                    childHolder = new VideoChildHolder(v, isLastChild);
                    break;
                case NEWS:
                    childHolder = new NewsChildHolder(v, isLastChild);
                    break;
            }
        }
        return childHolder;
    }

    /**
     * Caches one group row's views. The padding values hold the layout's defaults, taken before
     * any news-specific padding is applied.
     */
    private class BaseGroupHolder {
        private RelativeLayout appIconImgPar;
        private ImageView appIconImg;
        private TextView appName;
        private int nameLeft;
        private int nameTop;
        private int nameRight;
        private int nameBottom;

        private BaseGroupHolder(View v) {
            appIconImgPar = (RelativeLayout) v.findViewById(R.id.collection_app_img_par);
            appIconImg = (ImageView) v.findViewById(R.id.collection_app_img);
            appName = (TextView) v.findViewById(R.id.collection_app_name);
            nameLeft = appName.getPaddingLeft();
            nameTop = appName.getPaddingTop();
            nameRight = appName.getPaddingRight();
            nameBottom = appName.getPaddingBottom();
        }
    }

    /**
     * Views present in every child layout. isLastChild is fixed when the holder is created and
     * decides whether the divider shows.
     */
    private class BaseChildHolder {
        protected RelativeLayout childLayout;
        protected ImageView collectionBtn;
        protected ImageView dividerImg;
        protected TextView timeTv;
        protected boolean isLastChild;

        private BaseChildHolder(View v, boolean isLastChild) {
            childLayout = (RelativeLayout) v.findViewById(R.id.collection_child_layout);
            collectionBtn = (ImageView) v.findViewById(R.id.collection_btn);
            dividerImg = (ImageView) v.findViewById(R.id.child_divider_img);
            timeTv = (TextView) v.findViewById(R.id.collection_time);
            this.isLastChild = isLastChild;
        }

        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            // These three tags are what onClick reads back, so their keys must stay in step with
            // those lookups.
            childLayout.setTag(R.id.appinfo_tag, appInfo);
            childLayout.setTag(R.id.collection_tag, collectionItem);
            childLayout.setTag(R.id.checkBtn_tag, collectionBtn);
            childLayout.setOnClickListener(CollectionsAdapter.this);
            setChildItemDivider(isLastChild, dividerImg);
            // The item's time string must parse as a long, or Long.parseLong throws
            // NumberFormatException before formatting.
            timeTv.setText(CollectionUtils.formatTime(Long.parseLong(collectionItem.getTime())));
            // The check button is shown only while the adapter is in edit mode.
            collectionBtn.setVisibility(isEditStatus ? View.VISIBLE : View.GONE);
        }
    }

    private class TextChildHolder extends BaseChildHolder {
        private TextView title;

        private TextChildHolder(View v, boolean isLastChild) {
            super(v, isLastChild);
            title = (TextView) v.findViewById(R.id.collection_title);
        }

        @Override
        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            super.setData(appInfo, collectionItem);
            // Only text items pass their title through FaceConversionUtil's expression conversion;
            // the audio, video and news holders set titles as they are.
            title.setText(FaceConversionUtil.getInstace().getExpressionString(context, collectionItem.getTitle() + ""));
        }
    }

    private class PictureChildHolder extends BaseChildHolder {
        private ImageView picture;

        private PictureChildHolder(View v, boolean isLastChild) {
            super(v, isLastChild);
            picture = (ImageView) v.findViewById(R.id.collection_picture);
        }

        @Override
        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            super.setData(appInfo, collectionItem);
            CollectionUtils.setUrlImage(collectionItem.getIconUrl(), picture, R.drawable.collections_picture_loading,
                    R.drawable.collections_picture_loading);
        }
    }

    private class AudioChildHolder extends BaseChildHolder {
        private TextView title;

        private AudioChildHolder(View v, boolean isLastChild) {
            super(v, isLastChild);
            title = (TextView) v.findViewById(R.id.collection_title);
        }

        @Override
        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            super.setData(appInfo, collectionItem);
            title.setText(collectionItem.getTitle());
        }
    }

    private class VideoChildHolder extends BaseChildHolder {
        private TextView title;

        private VideoChildHolder(View v, boolean isLastChild) {
            super(v, isLastChild);
            title = (TextView) v.findViewById(R.id.collection_title);
        }

        @Override
        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            super.setData(appInfo, collectionItem);
            title.setText(collectionItem.getTitle());
        }
    }

    private class NewsChildHolder extends BaseChildHolder {
        private TextView title;
        private ImageView picture;

        private NewsChildHolder(View v, boolean isLastChild) {
            super(v, isLastChild);
            title = (TextView) v.findViewById(R.id.collection_title);
            picture = (ImageView) v.findViewById(R.id.collection_picture);
        }

        @Override
        protected void setData(CollectionAppInfo appInfo, CollectionItem collectionItem) {
            super.setData(appInfo, collectionItem);
            title.setText(collectionItem.getTitle());

            // Items with no icon URL hide the picture view, so only the title takes up the row.
            if (TextUtils.isEmpty(collectionItem.getIconUrl())) {
                picture.setVisibility(View.GONE);
            }
            else {
                CollectionUtils.setUrlImage(collectionItem.getIconUrl(), picture, R.drawable.collections_news_loading,
                        R.drawable.collections_news_loading);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tags are written by BaseChildHolder.setData; a view without them returns early
        // below.
        CollectionAppInfo appInfo = (CollectionAppInfo) v.getTag(R.id.appinfo_tag);
        CollectionItem collectionItem = (CollectionItem) v.getTag(R.id.collection_tag);
        ImageView collectionBtn = (ImageView) v.getTag(R.id.checkBtn_tag);

        if ((appInfo == null) || (collectionItem == null)) {
            return;
        }

        // Each type routes to its own detail activity, except news, which has its own path
        // depending on the app type.
        CollectionType collectionType = CollectionType.valueOf(collectionItem.getType());
        switch (collectionType) {
            case TEXT:
                doOnClick(appInfo, collectionItem, CollectionsTextDetailActivity.class, collectionBtn);
                break;
            case PICTURE:
                doOnClick(appInfo, collectionItem, CollectionsPictureDetailActivity.class, collectionBtn);
                break;
            case AUDIO:
                doOnClick(appInfo, collectionItem, CollectionsAudioDetailActivity.class, collectionBtn);
                break;
            case VIDEO:
                doOnClick(appInfo, collectionItem, CollectionsVideoDetailActivity.class, collectionBtn);
                break;
            case NEWS:
                doOnClickNews(appInfo, collectionItem, collectionBtn);
                break;
        }
    }

    private void doOnClick(CollectionAppInfo appInfo, CollectionItem collectionItem, Class<?> cls,
            ImageView collectionBtn) {
        // In edit mode a tap selects or deselects the item instead of navigating.
        if (isEditStatus) {
            goToDeleteItem(collectionItem, collectionBtn);
        }
        else {
            Intent intent = new Intent();
            intent.setClass(context, cls);
            // The detail activities receive the app and the item under these two extra keys.
            intent.putExtra("appinfoToDetail", appInfo);
            intent.putExtra("collectionToDetail", collectionItem);
            context.startActivity(intent);
        }
    }

    private void doOnClickNews(CollectionAppInfo appInfo, CollectionItem collectionItem, ImageView collectionBtn) {
        if (isEditStatus) {
            goToDeleteItem(collectionItem, collectionBtn);
        }
        else {
            // NEWS and INFORMATION apps open through the handler, PUBLISH apps open the pubsub
            // details screen, and any other app type does nothing.
            AppType appType = AppType.valueOf(appInfo.getAppType());
            if (AppType.NEWS.equals(appType) || AppType.INFORMATION.equals(appType)) {
                openNewsForInformation(collectionItem, appInfo.getAppName());
            }
            else if (AppType.PUBLISH.equals(appType)) {
                openNewsForPubsub(appInfo, collectionItem);
            }
        }
    }

    private void openNewsForInformation(CollectionItem collectionItem, String appTitle) {
        if (handler != null) {
            // The item travels in the bundle under the same key the detail intents use, and the
            // app title travels in obj; the message code differs from the one goToDeleteItem
            // sends.
            Message msg = handler.obtainMessage();
            msg.what = 0x006A;
            Bundle b = new Bundle();
            b.putSerializable("collectionToDetail", collectionItem);
            msg.setData(b);
            msg.obj = appTitle;
            msg.sendToTarget();
        }
    }

    private void openNewsForPubsub(CollectionAppInfo appInfo, CollectionItem collectionItem) {
        Intent intent = new Intent(context, NewsDetailsActivity.class);

        // The pubsub object is filled from the group's app info here, and its JSON is added once
        // sourceContent is parsed below.
        W3SPubsubVO pubSubVO = new W3SPubsubVO();
        pubSubVO.setId(appInfo.getAppId());
        pubSubVO.setName(appInfo.getAppName());
        pubSubVO.setIconUrl(appInfo.getAppIconUrl());

        String linkUrl = collectionItem.getLink();
        intent.putExtra("url", linkUrl);
        intent.putExtra("title", appInfo.getAppName());
        intent.putExtra("isCollectionFrom", true);
        String sourceContent = collectionItem.getSourceContent();
        intent.putExtra("PubMsg_Serve", sourceContent);
        String xmppId = collectionItem.getXmppId();
        // Only the part before the first underscore is kept, for example "abc_12_3" becomes "abc".
        if (xmppId.contains("_")) {
            xmppId = xmppId.split("_")[0];
        }
        intent.putExtra("msgId", xmppId);

        // 取出news相关数据
        int index = 0;
        try {
            JSONObject root = new JSONObject(sourceContent);
            String pubJson = root.optString("pubsubInfo");
            pubSubVO.setJson(pubJson);

            // For a multi-article message the index is the position of the article whose
            // percent-decoded PicLink equals the item link. With PicLinks a, b, c and link b, the
            // loop passes a (index 1) and stops at b, giving index 1. If nothing matches, the
            // index ends equal to the article count.
            int newsCount = root.optInt("ArticleCount");
            if (newsCount > 1) {
                JSONArray articles = root.getJSONArray("Articles");
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject article = articles.getJSONObject(i);

                    JSONObject item = article.getJSONObject("item");
                    String piclink = item.getString("PicLink");
                    String decodePiclink = URLDecoder.decode(piclink);
                    if (linkUrl.equals(decodePiclink)) {
                        break;
                    }

                    index++;
                }
            }
            else {
                // Single-article content, or content without ArticleCount (optInt gives 0), is
                // marked with -1.
                index = -1;
            }
        }
        catch (JSONException e) {
            // On a parse error the index keeps whatever value the loop had reached and the intent
            // is still started.
            LogTools.e(e);
        }

        intent.putExtra("pubsubVO", pubSubVO);
        intent.putExtra("pubsubMoreNewsIndex", index);
        context.startActivity(intent);
    }

    private void goToDeleteItem(CollectionItem collectionItem, ImageView collectionBtn) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The drawable level doubles as the check mark: 0 becomes 1, and 1 or any other level
            // becomes 0. It flips only when a handler exists, and the button must have a drawable.
            int level = collectionBtn.getDrawable().getLevel();
            collectionBtn.getDrawable().setLevel(level == 0 ? 1 : 0);
            msg.what = 0x0069;
            msg.obj = collectionItem;
            msg.sendToTarget();
        }
    }

    /**
     * The last child of each group hides its divider, and every other child shows it, which also
     * resets the state of a reused view.
     */
    private void setChildItemDivider(boolean isLastChild, ImageView dividerImg) {
        if (isLastChild) {
            dividerImg.setVisibility(View.GONE);
        }
        else {
            dividerImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new placeholder view is created for every empty row, so no view is attached twice.
     */
    private View getNoItemDataView() {
        noItemDataView = new View(context);
        noItemDataView.setId(R.id.noItemDataViewId);
        return noItemDataView;
    }

    /**
     * Clicks see the new value at once, but a visible row shows or hides its check button only
     * when it is bound again through setData.
     */
    public void setIsEditStatus(boolean isEditStatus) {
        this.isEditStatus = isEditStatus;
    }

    @Override
    public int getGroupCount() {
        return appInfos != null ? appInfos.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChildView, this indexes appInfos directly, so groupPosition must be within the
        // list.
        List<CollectionItem> collectionItems = appInfos.get(groupPosition).getCollectionItems();
        return collectionItems != null ? collectionItems.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return appInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return appInfos.get(groupPosition).getCollectionItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child taps reach the adapter through the click listener set on each child layout in
        // setData, not through list selection.
        return false;
    }

}
