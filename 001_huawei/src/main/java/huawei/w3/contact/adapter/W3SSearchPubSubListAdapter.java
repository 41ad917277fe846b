/*
 * Lists subscription-account search results with pull-to-refresh paging and lets the user
 * subscribe from a row. initRequestTask supplies the refresh task that loads pages into the list,
 * and getView binds each item, showing a subscribe button for items not yet subscribed. Tapping it
 * starts a W3PubSubscriptionTask whose JSON body comes from getSubscriptionParams. The task's
 * callback flips the item's subscribed flags and redraws the list, while the handler shows a toast
 * for the result message. The subscribe task field and the handler are shared by all rows.
 */
package huawei.w3.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.task.W3SPubSubPullToRefreshRestTask;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.task.W3PubSubscriptionTask;
import huawei.w3.pubsub.vo.PublicNumSubscriptionData;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.UiUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 订阅号搜索结果列表数据适配器
 * 
 */
public class W3SSearchPubSubListAdapter extends MPPullToRefreshListAdapter<W3SPubsubVO> {

    /**
     * Error handler kept from the constructor so each subscribe task is given the same handler as
     * the list's refresh task.
     */
    private IHttpErrorHandler mHttpErroHandler;
    /**
     * Most recent subscribe task; a new tap cancels it before replacing it.
     */
    private W3PubSubscriptionTask mW3PubSubTask;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 5:
                PublicNumSubscriptionData object = (PublicNumSubscriptionData) msg.obj;
                if (object != null) {
                    if (object.isSuccess()) {
                        UiUtil.showToast(getContext(), getContext().getResources().getString(R.string.w3s_attention_succ));
                    } else {
                        // On failure, HX016 gets the no-permission text; any other code shows the
                        // server's description, or the generic failure text when that description
                        // is null or empty.
                        String errorCode = object.getErrorCode();
                        if ("HX016".equals(errorCode)) {//无权限
                            Toast.makeText(getContext(), R.string.pub_sub_no_permission, Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(object.getErrorDesc())) {
                                Toast.makeText(getContext(), R.string.w3s_attention_fail, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), object.getErrorDesc(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            }
        }
    };
    
    public W3SSearchPubSubListAdapter(Context context, List<W3SPubsubVO> items, IHttpErrorHandler errorHandler) {
        super(context, items, errorHandler);
        this.mHttpErroHandler = errorHandler;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows inflate the layout and look up every child once; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_search_pubsub_item, null);
            holder = new ViewHolder();
            // 订阅号头像
            holder.webimge = (MultipleImageView) convertView.findViewById(R.id.pubsub_webimage);
            // 订阅号类型标识
            holder.typeimage = (ImageView) convertView.findViewById(R.id.typeiv);
            // 置顶标识
            holder.topImage = (ImageView) convertView.findViewById(R.id.pubsub_top_image);
            // 服务号名称
            holder.tv = (TextView) convertView.findViewById(R.id.pubsub_name);
            // 分割线
            holder.cutline = (ImageView) convertView.findViewById(R.id.pubsub_cut_line);
            // 关注状态
            holder.attentionState = (TextView) convertView.findViewById(R.id.attentionState);
            holder.hidden = (ImageView) convertView.findViewById(R.id.hidden);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final W3SPubsubVO item = getListItems().get(position);
        // A null or empty icon url stays "", so only the default picture shows; otherwise it is
        // URL-decoded, e.g. "a%2Fb.png" becomes "a/b.png", and written back to the item.
        String url = "";
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            url = URLDecoder.decode(item.getIconUrl());
        }
        item.setIconUrl(url);
        // 头像
        Utils.setImageViewUrl(url, holder.webimge, R.drawable.pubsub_pic_nomal);
        // 订阅号类型标识
        holder.typeimage.setVisibility(View.GONE);
        // 置顶标识
        if (item.isTop()) {
            holder.topImage.setVisibility(View.VISIBLE);
        } else {
            holder.topImage.setVisibility(View.GONE);
        }
        // 服务号名称
        holder.tv.setText(item.getName());
        // 注：关注状态 true:已关注 不可点击
        if (item.getIsSubscribed()) {
            holder.attentionState.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.attentionState.setText(getContext().getResources().getString(R.string.w3s_already_attention));//已关注
            holder.attentionState.setTextColor(getContext().getResources().getColor(R.color.gray_back));
            holder.attentionState.setClickable(false);
        }else{
            holder.attentionState.setBackgroundResource(R.drawable.w3s_blue_border_btn_selector);
            holder.attentionState.setText(getContext().getResources().getString(R.string.w3s_attention));//关注
            holder.attentionState.setTextColor(getContext().getResources().getColor(R.color.w3s_blue_textcolor));
            holder.attentionState.setClickable(true);
            // 点击关注
            holder.attentionState.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The subscribe URL is read again on each tap.
                    String url = PubSubUtil.getPubSubUrl(W3SSearchPubSubListAdapter.this.getContext());
                    Commons.cancelAsyncTask(mW3PubSubTask);
                    // item is the final copy captured for this row, so the callbacks update that
                    // item even after the view is recycled for another position.
                    W3SSearchPubSubListAdapter.this.mW3PubSubTask = new W3PubSubscriptionTask(getContext(), item,
                            5, url, mHttpErroHandler, handler);
                    // 回调
                    mW3PubSubTask.setRequestCallBack(new IW3SRequestCallBack() {
                        
                        @Override
                        public void onSuccess(Object object) {
                            // Success marks the item subscribed and receiving messages;
                            // notifyDataSetChanged reruns getView, so the row switches to the
                            // already-subscribed label.
                            item.setIsSubscribed(true);
                            item.setIsReceiveMessage(true);
                            notifyDataSetChanged();
                        }
                        
                        @Override
                        public void onFailed(Object object) {
                            // Failure clears both flags, leaving the subscribe button in place.
                            item.setIsSubscribed(false);
                            item.setIsReceiveMessage(false);
                            notifyDataSetChanged();
                        }
                    });
                    HashMap<String, String> properties = new HashMap<String, String>();
                    // The header declares the JSON body built by getSubscriptionParams.
                    properties.put("Content-Type", "application/json");
                    mW3PubSubTask.setProperties(properties);
                    // Must stay 5 to match the case in handler.
                    mW3PubSubTask.setMessageWhat(5);
                    mW3PubSubTask.setProgressStyle(12);
                    // The item's id is sent as the service node to subscribe to.
                    mW3PubSubTask.execute(getSubscriptionParams(item.getId()));
                }
            });
        }

        // The last row hides the hidden view with GONE so it takes no space; other rows use
        // INVISIBLE, which keeps its space but draws nothing. With 4 items only position 3
        // collapses it.
        if (position == getListItems().size() - 1) {
            holder.hidden.setVisibility(View.GONE);
        } else {
            holder.hidden.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /** 
     * 关注订阅号请求参数
     * @param mNodeId
     * @return
     */
    private String getSubscriptionParams(String mNodeId) {
        // The body carries w3User, serviceNodeId, language, netType and resource "w3mobile". The
        // XMPP user is dereferenced with no null check, so one must be set before a tap.
        XmppUser xmppuser = App.getInstance().getXmppUser();
        String account = xmppuser.getAccount();
        JSONObject object = new JSONObject();
        try {
            object.put("w3User", account);
            object.put("serviceNodeId", mNodeId);
            object.put("language", PubSubUtil.getLocalLanguage(getContext()));
            object.put("netType", PubSubUtil.getUserType());
            // 代表关注的终端
            object.put("resource", "w3mobile");
        } catch (JSONException e) {
            // A JSONException is only printed; the object keeps the fields put before it and is
            // still returned.
            e.printStackTrace();
        }
        return object.toString();
    }
    
    @Override
    protected MPPullToRefreshTask<List<W3SPubsubVO>> initRequestTask(IHttpErrorHandler errorHandler) {
        // The refresh task posts to the list's refresh handler so loaded pages reach the list, and
        // it sends a JSON content-type header.
        W3SPubSubPullToRefreshRestTask task = new W3SPubSubPullToRefreshRestTask(
                getContext(), errorHandler, getListviewRefreshHandler());
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("Content-Type", "application/json");
        task.setProperties(properties);
        return task;
    }
    
    /**
     * 布局
     */
    static class ViewHolder {
        MultipleImageView webimge;
        ImageView cutline, hidden, topImage, typeimage;
        TextView tv, attentionState;
    }
}
