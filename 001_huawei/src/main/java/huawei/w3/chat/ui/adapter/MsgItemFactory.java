/*
 * Builds and fills the chat list's row views, one per message content type, turning a Msg into an
 * outgoing or incoming layout whose holder is reused when the list recycles a row.
 * getMsgItemByContentType records the row position and picks the layout side, then setItemValue
 * routes by content type to a binder that parses the message content, often JSON, and calls
 * setHolderCommonValue for avatar, sender name, send state, time, source and long-press menu. Taps
 * open previews, contact or subscription details, news pages, or play voice and media. Document
 * rows run a download flow through MPDownloadManager; per-document task ids and per-message
 * tracking flags live in two static maps shared by all instances, and observer callbacks update
 * the row and ask the adapter to redraw.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadDBHelper;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.task.ImageDownLoaderManager;
import huawei.w3.chat.ui.PreviewActivity;
import huawei.w3.chat.ui.fragment.MsgOpDialogFragment;
import huawei.w3.chat.ui.fragment.MsgResendDialogFragment;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.ContentType;
import huawei.w3.chat.voice.Common;
import huawei.w3.chat.voice.VoicePlay;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.ui.W3SVcardDetailsActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.localapp.collections.CollectionUtils;
import huawei.w3.localapp.news.NewsDetailActivity;
import huawei.w3.pubsub.common.PubSubConstants;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.ui.ImageURLViewActivity;
import huawei.w3.pubsub.ui.NewsDetailsActivity;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.utility.DisplayImageOption;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.util.XmppMessageUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息的Item 工厂
 */
public class MsgItemFactory {

    /**
     * 96 dp converted to pixels once, when the class is first used, through Utils.dip2px with the
     * application instance, so App.getInstance() must already be available at that point.
     */
    private static final int DP96 = Utils.dip2px(App.getInstance(), 96);

    /**
     * 语音框最小宽度
     */
    private static final int VOICE_MIN_WIDTH = DP96;

    /**
     * 语音框每1秒宽度增加宽度
     */
    private static final int VOICE_SECOND_WIDTH = Utils.dip2px(App.getInstance(), 5);

    /**
     * 语音框最大宽度
     */
    private static final int VOICE_MAX_WIDTH = Utils.dip2px(App.getInstance(), 200);

    /**
     * One long-press menu per factory, created in the constructor and shared by every row and by
     * the W3URLSpan links built for text rows; showLongClickDialog reuses it.
     */
    private MsgOpDialogFragment dialogFragment;
    private LayoutInflater mInflater;
    /**
     * Passed to PubSubUtil.saveReadStateToDatabase when a document row is tapped.
     */
    private MsgsDataHelper mMsgsHelper;
    /**
     * Looks up sender contacts in setMemberInfo for the avatar and the display name.
     */
    private W3sOtherManager otherManager;

    /**
     * 豆腐块发送文章时的json数据标识
     */
    private final String ARTICLES = "Articles";
    /**
     * Keys read from news content: an Articles array whose first element holds an item object with
     * Title, PicUrl, PicLink and isComment; nodeName is read from pubsub info and from
     * recommendation cards.
     */
    private final String ITEM = "item";
    private final String PIC_LINK = "PicLink";
    /**
     * TITLE and PIC_URL are public static, unlike the other keys, so they can be referenced
     * without an instance.
     */
    public static final String TITLE = "Title";
    public static final String PIC_URL = "PicUrl";
    private final String IS_COMMENT = "isComment";
    private final String NODE_NAME = "nodeName";

    /**
     * The owning adapter, used to read the previous message for timestamps, to patch a message's
     * content after a document tap, and to redraw the list from download callbacks.
     */
    private MsgAdapter adpter;

    /**
     * 实例化存放文档下载文件的管理器
     */
    private MPDownloadManager downloadManager = null;

    /**
     * 开启线程下载后做好标识
     * 保存以docId为key值
     */
    private static Map<String, Integer> taskMap = new HashMap<String, Integer>();

    /**
     * Starts every detail activity; it must be a W3SBaseFragmentActivity when a failed-send icon
     * is tapped, since the resend dialog casts it to get the fragment manager.
     */
    private Context mContext;

    /**
     * 文档下载状态标记
     */
    private static Map<String, Boolean> loadStateMap = new HashMap<String, Boolean>();

    /**
     * 保存一个消息ID与其Item所在ListView的Position  此类保存只具体界面有关，而其他类用处不大，所以在此保存
     */
    private Map<Long, Integer> msgMap = null;

    /**
     * msgMap is filled by reference, so the caller sees each message's latest position. The
     * DisplayImageOptions fields are declared at the bottom with null initialisers, but Java runs
     * field initialisers before the constructor body, so the values assigned here are the ones
     * kept.
     */
    public MsgItemFactory(MsgAdapter adapter, Context context, Map<Long, Integer> msgMap) {
        mContext = context;
        this.adpter = adapter;
        this.msgMap = msgMap;
        dialogFragment = new MsgOpDialogFragment(context);
        otherManager = W3sOtherManager.getInstance(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMsgsHelper = new MsgsDataHelper(context);
        // The anonymous subclass resolves a local downloader by document id; every params object
        // it receives must be an MPEDMDownloadParams or the cast fails. The params built in
        // loadFile and setDocumentDownLoad are of that type.
        downloadManager = new MPDownloadManager(context) {

            @Override
            public Downloader getLocalDownloader(DownloadParams downloadParams) {
                return getDownloadByDocId(((MPEDMDownloadParams) downloadParams).getDocId());
            }
        };
        // Separate option sets give each kind of picture its own placeholder: the missing-picture
        // art for pubsub images, the default head for avatars and person cards, and the
        // argument-free defaults for chat images.
        mOptionsVideoImage = DisplayImageOption.getDisplayImageOptions(context, 0);
        mOptionsAudioImage = DisplayImageOption.getDisplayImageOptions(context, 0);
        mOptionsImage = DisplayImageOption.getDisplayImageOptions(context, R.drawable.mjet_pictures_no);
        mOptionsPubNewDefaultImage = DisplayImageOption.getDisplayImageOptions(context, R.drawable.chat_default_head);
        mOptionsIMImage = DisplayImageOption.getDisplayImageOptions();
    }

    /**
     * 根据消息类型返回相应消息Item
     *
     * @param view
     * @param msg
     * @param position
     * @return
     */
    public View getMsgItemByContentType(View view, Msg msg, int position) {
        // The position is recorded before dispatch, so even an unknown type that returns null
        // leaves its id mapped; a later bind of the same message at another position overwrites
        // the entry.
        msgMap.put(msg.getId(), position);
        // Outgoing _TO types use the to layout, while incoming _FROM types and NOTICE use the from
        // layout. The adapter must pass back a recycled view of the same side, because each
        // builder casts the stored tag to its own holder class.
        switch (msg.getContentType()) {
            // to 消息类型
            case TEXT_TO:
                return getMsgToItem(view, msg, position);
            case AUDIO_TO:
                return getMsgToItem(view, msg, position);
            case IMAGE_TO:
                return getMsgToItem(view, msg, position);
            case PUB_NEWS_TO:
                return getMsgToItem(view, msg, position);
            case RICH_NEWS_TO:
                return getMsgToItem(view, msg, position);
            case PUB_CARD_TO:
                return getMsgToItem(view, msg, position);
            case VCARD_TO:
                return getMsgToItem(view, msg, position);
            case PUBSUB_FILE_TO:
                return getMsgToItem(view, msg, position);
            case PUBSUB_VIDEO_TO:
                return getMsgToItem(view, msg, position);
            case PUBSUB_AUDIO_TO:
                return getMsgToItem(view, msg, position);
            case PUBSUB_IMAGE_TO:
                return getMsgToItem(view, msg, position);

            // from 消息类型
            case TEXT_FROM:
                return getMsgFromItem(view, msg, position);
            case AUDIO_FROM:
                return getMsgFromItem(view, msg, position);
            case IMAGE_FROM:
                return getMsgFromItem(view, msg, position);
            case PUB_NEWS_FROM:
                return getMsgFromItem(view, msg, position);
            case RICH_NEWS_FROM:
                return getMsgFromItem(view, msg, position);
            case PUB_CARD_FROM:
                return getMsgFromItem(view, msg, position);
            case VCARD_FROM:
                return getMsgFromItem(view, msg, position);
            case PUBSUB_FILE_FROM:
                return getMsgFromItem(view, msg, position);
            case PUBSUB_VIDEO_FROM:
                return getMsgFromItem(view, msg, position);
            case PUBSUB_AUDIO_FROM:
                return getMsgFromItem(view, msg, position);
            case PUBSUB_IMAGE_FROM:
                return getMsgFromItem(view, msg, position);

            case NOTICE:
                return getMsgFromItem(view, msg, position);

            // Unknown types produce no view, so the caller must handle null.
            default:
                return null;
        }
    }

    /**
     * @param view
     * @param msg
     * @param position
     * @return
     */
    private View getMsgToItem(View view, Msg msg, int position) {
        ToViewHolder holder;
        // Inflates only when there is no view to recycle, and stores the new holder as the view's
        // tag so later binds reuse it.
        if (view == null) {
            view = mInflater.inflate(R.layout.chat_msg_to_item, null);
            holder = new ToViewHolder(view, msg);
            view.setTag(holder);
        } else {
            // A reused view's holder still shows the previous message, so each binder resets the
            // views it might have changed.
            holder = (ToViewHolder) view.getTag();
        }
        setItemValue(holder, msg, position);
        return view;
    }

    /**
     * @param view
     * @param msg
     * @param position
     * @return
     */
    private View getMsgFromItem(View view, Msg msg, int position) {
        FromViewHolder holder;
        if (view == null) {
            // Same recycle pattern as getMsgToItem, with the incoming layout and FromViewHolder.
            view = mInflater.inflate(R.layout.chat_msg_from_item, null);
            holder = new FromViewHolder(view, msg);
            view.setTag(holder);
        } else {
            holder = (FromViewHolder) view.getTag();
        }
        setItemValue(holder, msg, position);
        return view;
    }

    /**
     * set ViewHolder Value
     *
     * @param holder
     * @param msg
     * @param position
     */
    private void setItemValue(BaseViewHolder holder, final Msg msg, int position) {
        // Text, news, cards, vCards and pubsub media share one binder for both directions. Voice
        // and image messages split by direction: outgoing ones show upload state, and incoming
        // ones show download state or an unread mark.
        switch (msg.getContentType()) {
            case TEXT_TO:
            case TEXT_FROM:
                setTextValue(holder, msg, position);
                break;
            case AUDIO_TO:
                setAudioToValue(holder, msg, position);
                break;
            case IMAGE_TO:
                setImageToValue(holder, msg, position);
                break;
            case PUB_NEWS_TO:
            case RICH_NEWS_TO:
            case PUB_NEWS_FROM:
            case RICH_NEWS_FROM:
                setPubsubNewsValue(position, msg, holder);
                break;
            case PUB_CARD_TO:
            case PUB_CARD_FROM:
                setPubsubCardValue(position, msg, holder);
                break;
            case VCARD_TO:
            case VCARD_FROM:
                setPersonCardValue(position, msg, holder);
                break;
            case PUBSUB_FILE_TO:
            case PUBSUB_FILE_FROM:
                setDocumentValue(position, msg, holder);
                break;
            case PUBSUB_VIDEO_TO:
            case PUBSUB_VIDEO_FROM:
                setVideoHolder(position, msg, holder);
                break;
            case PUBSUB_AUDIO_TO:
            case PUBSUB_AUDIO_FROM:
                setAudioHolder(position, msg, holder);
                break;
            case PUBSUB_IMAGE_TO:
            case PUBSUB_IMAGE_FROM:
                setPubSubImageViewHolder(position, msg, holder);
                break;
            case AUDIO_FROM:
                setAudioFromValue(holder, msg, position);
                break;
            case IMAGE_FROM:
                setImageFromValue(holder, msg, position);
                break;
            case NOTICE:
                // Notice rows go straight to the common binder, whose NOTICE branch parses the
                // content as a RoomEvent.
                setHolderCommonValue(holder, msg, msg.getContent(), position, null);
                break;
            default:
                break;
        }
    }

    /**
     * 处理普通消息item公共读信属性、
     *
     * @param holder
     * @param msg
     * @param txt    显示文本
     * @param longClickView 长按弹出操作框的View
     */
    private void setHolderCommonValue(BaseViewHolder holder, final Msg msg, CharSequence txt,
                                      int position, View longClickView) {
        // Avatar and sender name are bound for every type, including NOTICE rows whose head is
        // then hidden below.
        setMemberInfo(holder, msg);
        switch (msg.getContentType()) {
            case TEXT_TO:
            case TEXT_FROM:
                setTextCommonValue(holder, msg, longClickView);
                break;
            case AUDIO_TO:
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.chatto_voice_playing, 0);
                // Outgoing voice keeps its icon on the right and shows the duration text built by
                // setAudioToValue.
                holder.tvContent.setText(txt);
                break;
            case IMAGE_TO:
            case IMAGE_FROM:
                setImageCommonValue(holder, msg);
                break;
            case PUBSUB_FILE_TO:
            case PUBSUB_VIDEO_TO:
            case PUBSUB_AUDIO_TO:
            case PUBSUB_IMAGE_TO:
            case PUBSUB_FILE_FROM:
            case PUBSUB_VIDEO_FROM:
            case PUBSUB_AUDIO_FROM:
            case PUBSUB_IMAGE_FROM:
                // Pubsub media rows receive null text; their own binders fill the views after this
                // returns.
                break;
            case AUDIO_FROM:
                setAudioFromCommonValue(holder, msg, txt);
                break;
            case NOTICE:
                // If the content does not parse to a RoomEvent, the row is left as it was, with
                // bubble and head unchanged.
                RoomEvent event = RoomEvent.fromJson(msg.getContent());
                if (event != null) {
                    // Bubble and head are null-checked because a layout may lack them; tvRemind is
                    // used without a check.
                    if (holder.llContent != null) {
                        holder.llContent.setVisibility(View.GONE);
                    }
                    if (holder.ivHead != null) {
                        holder.ivHead.setVisibility(View.GONE);
                    }
                    holder.tvRemind.setVisibility(View.VISIBLE);
                    holder.tvRemind.setText(event.getMessage());
                }
                break;
            default:
                // Covers news, rich news, pubsub cards and vCards, whose binders pass the title or
                // name as txt.
                holder.tvContent.setText(txt);
                break;
        }
        // Only outgoing types change the state icons; for incoming types this call does nothing.
        setSendingStateByMsgType(msg, holder);
        // Only NOTICE passes a null view, so notice rows get no long-press menu here.
        if (longClickView != null) {
            longClickView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showLongClickDialog(msg);
                    return true;
                }
            });
        }
        // Time and source are bound last. The pubsub audio and video binders then overwrite the
        // time text after this returns.
        setMsgSendDate(msg, holder, position);
        setMsgSendSource(msg, holder, position);
    }

    /**
     * Shows where a message came from, or hides the label; layouts without tvSource skip this
     * entirely.
     */
    private void setMsgSendSource(Msg msg, BaseViewHolder holder, int position) {
        if (holder.tvSource != null) {
            ContentType type = msg.getContentType();
            // Subscription content (news, rich news and pubsub media) carries its source inside
            // the JSON "src" object instead of Msg.getSource().
            if ((type == ContentType.RICH_NEWS_FROM) || (type == ContentType.RICH_NEWS_TO)
                    || (type == ContentType.PUB_NEWS_FROM) || (type == ContentType.PUB_NEWS_TO)
                    || (type == ContentType.PUBSUB_AUDIO_FROM) || (type == ContentType.PUBSUB_AUDIO_TO)
                    || (type == ContentType.PUBSUB_FILE_FROM) || (type == ContentType.PUBSUB_FILE_TO)
                    || (type == ContentType.PUBSUB_IMAGE_FROM) || (type == ContentType.PUBSUB_IMAGE_TO)
                    || (type == ContentType.PUBSUB_VIDEO_FROM) || (type == ContentType.PUBSUB_VIDEO_TO)) {
                // The label is hidden before parsing, so a parse failure leaves no stale label
                // from a recycled row.
                holder.tvSource.setVisibility(View.GONE);
                try {
                    String contents = msg.getContent();
                    JSONObject json = new JSONObject(contents);
                    // A missing "src" throws JSONException, which the catch logs with the label
                    // still hidden.
                    JSONObject json2 = json.getJSONObject("src");
                    String cardId = null;
                    if (null != json2) {
                        // The Chinese category name wins when both exist. For example, src
                        // {"srcCateNameCN":"A","srcCateName":"B"} shows the msg_source text
                        // followed by A, and empty names hide the label.
                        if (json2.has("srcCateNameCN")) {
                            cardId = json2.getString("srcCateNameCN");
                        } else if (json2.has("srcCateName")) {
                            cardId = json2.getString("srcCateName");
                        }
                        if (!TextUtils.isEmpty(cardId)) {
                            holder.tvSource.setVisibility(View.VISIBLE);
                            holder.tvSource.setText(mContext.getString(R.string.msg_source) + cardId);
                        } else {
                            holder.tvSource.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    LogTools.e(TAG, e.toString());
                }
            } else {
                // Other messages store the source as a string resource name. getIdentifier returns
                // 0 when no such resource exists, and in that case the raw source text is shown as
                // it is.
                String source = msg.getSource();
                if (!TextUtils.isEmpty(source)) {
                    int id = mContext.getResources().getIdentifier(source, "string", mContext.getPackageName());
                    if (id != 0) {
                        source = mContext.getString(id);
                    }
                    holder.tvSource.setVisibility(View.VISIBLE);
                    holder.tvSource.setText(source);
                } else {
                    holder.tvSource.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setMsgSendDate(Msg msg, BaseViewHolder holder, int position) {
        // Hidden first so a recycled row doesn't keep an old timestamp.
        holder.tvSendDate.setVisibility(View.GONE);
        long time = msg.getSendDate();
        // A row shows its time only when at least 60000 ms, one minute, passed since the previous
        // item. With the previous message at 10:00:00, this one at 10:00:59 hides the label and at
        // 10:01:00 shows it. Position 0 always shows it.
        if (position > 0) {
            Msg prevMsg = adpter.getItem(position - 1);
            if (time - prevMsg.getSendDate() >= 60000) {
                holder.tvSendDate.setVisibility(View.VISIBLE);
                holder.tvSendDate.setText(Utils.getFormatTime("MM-dd HH:mm:ss", time));
            }
        } else if (position == 0) {
            holder.tvSendDate.setVisibility(View.VISIBLE);
            holder.tvSendDate.setText(Utils.getFormatTime("MM-dd HH:mm:ss", time));
        }
    }

    /**
     * @param msg
     * @param holder
     */
    private void setSendingStateByMsgType(final Msg msg, BaseViewHolder holder) {
        // Outgoing images use their own rule because their upload spinner is loadingProgressbar;
        // every other outgoing type uses pbState.
        switch (msg.getContentType()) {
            case TEXT_TO:
            case AUDIO_TO:
            case PUB_NEWS_TO:
            case RICH_NEWS_TO:
            case PUB_CARD_TO:
            case VCARD_TO:
            case PUBSUB_FILE_TO:
            case PUBSUB_VIDEO_TO:
            case PUBSUB_AUDIO_TO:
            case PUBSUB_IMAGE_TO:
                setSendingState(msg, holder);
                break;
            case IMAGE_TO:
                setImageToStateValue(msg, holder);
                break;
            default:
                break;
        }
    }

    /**
     * @param msg
     * @param holder
     */
    private void setSendingState(final Msg msg, BaseViewHolder holder) {
        // SENDING shows the spinner only, SUCCEED shows neither view, and FAIL shows the retry
        // icon. Any other state leaves both views as the last bind set them.
        switch (msg.getSendState()) {
            case SENDING:
                holder.ivState.setVisibility(View.GONE);
                holder.pbState.setVisibility(View.VISIBLE);
                break;
            case SUCCEED:
                holder.pbState.setVisibility(View.GONE);
                holder.ivState.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.pbState.setVisibility(View.GONE);
                holder.ivState.setVisibility(View.VISIBLE);
                // Tapping the retry icon opens the resend dialog for this message under the
                // "resend" tag, using mContext as a W3SBaseFragmentActivity.
                holder.ivState.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!MsgResendDialogFragment.newInstance(msg).isVisible()) {
                            MsgResendDialogFragment.newInstance(msg).show(
                                    ((W3SBaseFragmentActivity) mContext).getSupportFragmentManager(), "resend");
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    private void setImageToStateValue(final Msg msg, BaseViewHolder holder) {
        // Only FAIL shows the retry icon. Every other state, sending included, hides both pbState
        // and ivState, because setImageToValue shows the upload spinner itself.
        if (msg.getSendState() == Msg.SendState.FAIL) {
            holder.pbState.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.VISIBLE);
            holder.ivState.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!MsgResendDialogFragment.newInstance(msg).isVisible()) {
                        MsgResendDialogFragment.newInstance(msg).show(
                                ((W3SBaseFragmentActivity) mContext).getSupportFragmentManager(), "resend");
                    }
                }
            });
        } else {
            holder.pbState.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
        }

    }

    /**
     * @param holder
     * @param msg
     * @param longClickView
     */
    private void setTextCommonValue(BaseViewHolder holder, final Msg msg, View longClickView) {
        // Bubble and head are shown again because a recycled NOTICE row may have hidden them.
        holder.llContent.setVisibility(View.VISIBLE);
        holder.ivHead.setVisibility(View.VISIBLE);
        // When the whole message is an animated sticker, an image view replaces the text. It needs
        // its own long-press because tvContent, which received the common long-press, is hidden.
        String faceName = FaceConversionUtil.getInstace().isAnimatedFace(msg.getContent());
        if (!TextUtils.isEmpty(faceName)) {
            int resId = FaceConversionUtil.getInstace().getExpressionResId(mContext, faceName);
            holder.ivAnimated.setVisibility(View.VISIBLE);
            holder.tvContent.setVisibility(View.GONE);
            holder.ivAnimated.setBackgroundResource(resId);
            holder.ivAnimated.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showLongClickDialog(msg);
                    return true;
                }
            });
        } else {
            // Ordinary text has its emoticon codes turned into image spans by FaceConversionUtil.
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext,
                    msg.getContent());
            holder.ivAnimated.setVisibility(View.GONE);
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(spannableString);
            // Reads the text back from the view, then lays a W3URLSpan over each URLSpan range,
            // handing it the URL and the shared dialog. A link covering characters 6 to 20 gets a
            // W3URLSpan over 6 to 20; text with no links is set again unchanged.
            CharSequence text = holder.tvContent.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) holder.tvContent.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                for (URLSpan url : urls) {
                    W3URLSpan myURLSpan = new W3URLSpan(mContext, url.getURL(), dialogFragment);
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tvContent.setText(style);
            }
        }
    }

    /**
     * @param holder
     * @param msg
     * @param txt
     */
    private void setAudioFromCommonValue(BaseViewHolder holder, final Msg msg, CharSequence txt) {
        // Incoming voice puts its icon on the left, mirroring the outgoing layout.
        holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0,
                0);
        holder.tvContent.setText(txt);
        // The unread dot is set both ways because the holder may come from a read or an unread
        // message.
        if (msg.getReadState() == Msg.ReadState.UNREAD) {
            holder.ivUnread.setVisibility(View.VISIBLE);
        } else {
            holder.ivUnread.setVisibility(View.GONE);
        }

    }

    private void setImageCommonValue(BaseViewHolder holder, final Msg msg) {
        String uri = "";
        String path = XmppMessageUtil.getPathFromImageMessageContent(msg.getContent());
        if (!new File(path).exists()) {
            uri = "";
        } else {
            uri = "file://" + path;
        }
        ImageLoader.getInstance().displayImage(uri, holder.imgContent, mOptionsIMImage);
        // Tap opens the full-screen preview and long-press opens the message menu; both capture
        // this msg.
        holder.imgContent.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                enterPreview(msg);
            }
        });
        holder.imgContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
    }

    private void setTextValue(BaseViewHolder _holder, final Msg msg, int position) {
        // Text rows pass tvContent as the long-press target.
        setHolderCommonValue(_holder, msg, msg.getContent(), position, _holder.tvContent);
    }

    private void setImageToValue(BaseViewHolder _holder, final Msg msg, int position) {
        // The common binder loads the picture and the state icons; tvContent and the mask are then
        // hidden so only the image shows.
        setHolderCommonValue(_holder, msg, msg.getContent(), position, _holder.tvContent);
        _holder.tvMask.setVisibility(View.GONE);
        _holder.tvContent.setVisibility(View.GONE);
        // Upload progress uses loadingProgressbar, not pbState.
        if (msg.getSendState() == Msg.SendState.SENDING) {
            _holder.loadingProgressbar.setVisibility(View.VISIBLE);
        } else {
            _holder.loadingProgressbar.setVisibility(View.GONE);
        }

        // The content also carries a download state, which must be a name of Msg.ImageMsgDownState
        // or valueOf throws IllegalArgumentException. A failed state restarts the download by XMPP
        // message id each time the row is bound.
        String state = XmppMessageUtil.getStateFromImageMessageContent(msg.getContent());
        if (!TextUtils.isEmpty(state)) {
            Msg.ImageMsgDownState downLoadState = Msg.ImageMsgDownState.valueOf(state);
            if (downLoadState == Msg.ImageMsgDownState.DOWNLOAD_FAILED) {
                ImageDownLoaderManager.getInstances(mContext.getApplicationContext()).startDownLoadImage(
                        msg.getXmppMsgId());
            }
        }
    }

    private void setImageFromValue(BaseViewHolder _holder, final Msg msg, int position) {
        setHolderCommonValue(_holder, msg, msg.getContent(), position, _holder.tvContent);

        // Every indicator is reset first, then only the one the state calls for is shown: the
        // spinner while downloading, the state icon after a failure, nothing otherwise.
        String state = XmppMessageUtil.getStateFromImageMessageContent(msg.getContent());
        _holder.tvContent.setVisibility(View.GONE);
        _holder.tvMask.setVisibility(View.GONE);
        _holder.ivState.setVisibility(View.GONE);
        _holder.loadingProgressbar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(state)) {
            Msg.ImageMsgDownState downLoadState = Msg.ImageMsgDownState.valueOf(state);
            if (downLoadState == Msg.ImageMsgDownState.DOWNLOAD_ING) {
                _holder.loadingProgressbar.setVisibility(View.VISIBLE);
            } else if (downLoadState == Msg.ImageMsgDownState.DOWNLOAD_FAILED) {
                _holder.ivState.setVisibility(View.VISIBLE);
            }

        } else {
            // With no state recorded yet, the image is treated as new: the spinner shows and a
            // download starts by XMPP message id.
            _holder.loadingProgressbar.setVisibility(View.VISIBLE);
            ImageDownLoaderManager.getInstances(mContext.getApplicationContext()).startDownLoadImage(
                    msg.getXmppMsgId());

        }
    }

    private void setAudioFromValue(BaseViewHolder audiofromHolder, final Msg msg, final int position) {
        // The duration comes from VoicePlay for this content. The label puts two spaces in front
        // because the icon sits on the left, so 7 seconds shows as   7".
        int seconds = VoicePlay.getInstance(Common.getVoiceType()).getSeconds(msg.getContent());
        setHolderCommonValue(audiofromHolder, msg, "  " + seconds + "\"", position, audiofromHolder.tvContent);
        // The bubble width grows with the duration through getVoiceWidth.
        audiofromHolder.tvContent.setWidth(getVoiceWidth(seconds));
        audiofromHolder.tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioFromClickOpreate(audiofromHolder, msg, position, v);

            }
        });
        audiofromHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
    }

    private void setAudioFromClickOpreate(BaseViewHolder audiofromHolder, final Msg msg, int position, View v) {
        // The unread dot is cleared and the read state saved before anything plays, so the dot
        // stays gone even if the file is missing.
        audiofromHolder.ivUnread.setVisibility(View.GONE);
        if (msg.getReadState() == Msg.ReadState.UNREAD) {
            ChatManager.getInstance().updateMsgReaded(msg);
        }
        // A content that is not a voice file only shows a toast.
        if (!VoicePlay.isVoiceFile(msg.getContent())) {
            Toast.makeText(mContext, R.string.record_file_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            TextView from = (TextView) v;
            // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left icon.
            // The static icon is swapped for the animation once, and later taps find the
            // AnimationDrawable already in place.
            if (!(from.getCompoundDrawables()[0] instanceof AnimationDrawable)) {
                from.setCompoundDrawablesWithIntrinsicBounds(R.anim.chatfrom_voice_playing_anim, 0, 0, 0);
            }
            AnimationDrawable animationFromDrawable = (AnimationDrawable) from.getCompoundDrawables()[0];
            // A running animation is taken to mean playback is on, so the tap stops it. Otherwise
            // the view is tagged "from" and passed to VoicePlay with the row position and the
            // message.
            if (animationFromDrawable.isRunning()) {
                VoicePlay.getInstance(Common.getVoiceType()).stop();
            } else {
                from.setTag("from");
                VoicePlay.getInstance(Common.getVoiceType()).play(msg.getContent(), from, position, msg);
            }
        }
    }

    private void setAudioToValue(BaseViewHolder audiotoHolder, final Msg msg, final int position) {
        int to_second = VoicePlay.getInstance(Common.getVoiceType()).getSeconds(msg.getContent());
        // The outgoing label puts the space after the number, so 7 seconds shows as 7" followed by
        // a space. Right gravity keeps the text next to the right-hand icon.
        setHolderCommonValue(audiotoHolder, msg, to_second + "\" ", position, audiotoHolder.tvContent);
        audiotoHolder.tvContent.setWidth(getVoiceWidth(to_second));
        audiotoHolder.tvContent.setGravity(Gravity.RIGHT);

        audiotoHolder.tvContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioToClickOpreate(msg, position, v);
            }
        });
        audiotoHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });

    }

    private void setAudioToClickOpreate(final Msg msg, int position, View v) {
        if (!VoicePlay.isVoiceFile(msg.getContent())) {
            Toast.makeText(mContext, R.string.record_file_not_exist, Toast.LENGTH_SHORT).show();
        } else {
            TextView to = (TextView) v;
            // Index 2 is the right-hand drawable, where outgoing voice bubbles keep their icon;
            // the same toggle as the incoming case follows, tagged "to".
            if (!(to.getCompoundDrawables()[2] instanceof AnimationDrawable)) {
                to.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.anim.chatto_voice_playing_anim, 0);
            }
            AnimationDrawable animationFromDrawable = (AnimationDrawable) to.getCompoundDrawables()[2];
            if (animationFromDrawable.isRunning()) {
                VoicePlay.getInstance(Common.getVoiceType()).stop();
            } else {
                to.setTag("to");
                VoicePlay.getInstance(Common.getVoiceType()).play(msg.getContent(), to, position, msg);
            }
        }
    }

    private void setPersonCardValue(int position, Msg msg, BaseViewHolder holder) {
        try {
            // Content is JSON with localized "en" and "cn" parts holding name and department, plus
            // top-level account and photoUrl; getRightJSONObject picks the part for the device
            // language.
            JSONObject json = new JSONObject(msg.getContent());
            JSONObject obj = getRightJSONObject(json);
            String name = obj.optString("name");
            String department = obj.optString("department");
            String account = json.optString("account");
            // The label shows the name and the account run through XmppUtil.format2EmployeeId,
            // while the click passes the unformatted account.
            String w3account = XmppUtil.format2EmployeeId(account);
            String picId = json.optString("photoUrl");
            setHolderCommonValue(holder, msg, name + " " + w3account, position, holder.rlPubsub);
            ImageLoader.getInstance().displayImage(picId, holder.ivPic, mOptionsPubNewDefaultImage);
            holder.tvDepartment.setText(department);
            holder.rlPubsub.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showPersonDetailInfo(account);
                }
            });
        } catch (JSONException e) {
            // Malformed content, including both localized parts being empty, is only logged. If
            // the failure comes before setHolderCommonValue, the row keeps what the recycled
            // holder showed.
            LogTools.e(TAG, e);
        }
    }

    /**
     * json to VO
     *
     * @param obj jsonObject
     * @return VO
     */
    private W3SPubsubVO getPubSubVo(JSONObject obj) {
        // Null input yields null. Fields are read in order with getString, so the first missing
        // key stops the copying: earlier fields are set, later ones stay unset, and the partly
        // filled VO is still returned. isRequired and isOfficial become true only for the string
        // "1".
        if (obj == null) {
            return null;
        }
        W3SPubsubVO retVo = new W3SPubsubVO();
        try {
            retVo.setId(obj.getString("nodeID"));
            retVo.setIconUrl(obj.getString("nodeIcon"));
            retVo.setRequired("1".equals(obj.getString("isRequired")));
            retVo.setVersion(obj.getString("systemVersion"));
            retVo.setDescription(obj.getString("description"));
            retVo.setName(obj.getString(NODE_NAME));
            retVo.setIsOfficial("1".equals(obj.getString("isOfficial")));
        } catch (JSONException e) {
            LogTools.e(TAG, e.toString());
        }
        return retVo;
    }

    private void setPubsubNewsValue(int position, final Msg msg, BaseViewHolder holder) {
        String pubsub = msg.getContent();
        try {
            // Only the first article is shown. If Articles or its item object is missing, nothing
            // is bound, not even the avatar or the time.
            JSONObject json = new JSONObject(pubsub);
            JSONArray jsa = json.optJSONArray(ARTICLES);
            if (jsa != null) {
                JSONObject json2 = ((JSONObject) jsa.get(0)).optJSONObject(ITEM);
                if (json2 != null) {
                    String strPubsubInfo = json.optString("pubsubInfo");
                    String title = json2.optString(TITLE);
                    // PicUrl is URL-decoded as UTF-8 before loading.
                    String picId = URLDecoder.decode(json2.optString(PIC_URL), "utf-8");
                    setHolderCommonValue(holder, msg, title, position, holder.rlPubsub);
                    // The placeholder depends on the type: PUB_NEWS uses tuwen and RICH_NEWS uses
                    // w3news.
                    if (msg.getContentType().equals(ContentType.PUB_NEWS_FROM)
                            || msg.getContentType().equals(ContentType.PUB_NEWS_TO)) {
                        ImageLoader.getInstance().displayImage(picId, holder.ivPic,
                                DisplayImageOption.getDisplayImageOptions(mContext, R.drawable.tuwen));
                    } else if (msg.getContentType().equals(ContentType.RICH_NEWS_TO)
                            || msg.getContentType().equals(ContentType.RICH_NEWS_FROM)) {
                        ImageLoader.getInstance().displayImage(picId, holder.ivPic,
                                DisplayImageOption.getDisplayImageOptions(mContext, R.drawable.w3news));
                    }
                    final JSONObject item = json2;
                    // A tap opens the pubsub article page with the item and the pubsubInfo string,
                    // or the rich news page; the choice uses the same type test as the
                    // placeholder.
                    holder.rlPubsub.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (msg.getContentType().equals(ContentType.PUB_NEWS_FROM)
                                    || msg.getContentType().equals(ContentType.PUB_NEWS_TO)) {
                                goToPubsubNewsDetail(msg, item, strPubsubInfo);
                            } else if (msg.getContentType().equals(ContentType.RICH_NEWS_TO)
                                    || msg.getContentType().equals(ContentType.RICH_NEWS_FROM)) {
                                goToRichNewsDetail(msg);
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            // Catching Exception also covers the UnsupportedEncodingException from decoding and
            // the JSONException from an empty Articles array.
            LogTools.e(TAG, e.toString());
        }
    }

    private void setVideoHolder(int position, Msg msg, BaseViewHolder viewHolder) {
        // Pubsub media content is converted to PublicNoMsg before binding; the audio and image
        // binders below do the same.
        PublicNoMsg pubsubMsg = PubSubUtil.msgToPublicNoMsg(msg);
        this.bindDataToVideoHolder(position, pubsubMsg, msg, viewHolder);
    }

    private void setAudioHolder(int position, Msg msg, BaseViewHolder holder) {
        PublicNoMsg pubsubMsg = PubSubUtil.msgToPublicNoMsg(msg);
        this.bindDataForAudioViewHolder(position, pubsubMsg, msg, holder);
    }

    private void setPubSubImageViewHolder(int position, Msg msg, BaseViewHolder viewHolder) {
        PublicNoMsg pubsubMsg = PubSubUtil.msgToPublicNoMsg(msg);
        setHolderCommonValue(viewHolder, msg, null, position, viewHolder.imageAreaView);
        viewHolder.imageAreaView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
        // A tap opens the picture URL in ImageURLViewActivity under the PUBSUB_DETAIL_IMAGE_URL
        // extra; the image itself loads with the missing-picture placeholder.
        viewHolder.imageAreaView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImageURLViewActivity.class);
                intent.putExtra("PUBSUB_DETAIL_IMAGE_URL", pubsubMsg.getPicUrl());
                mContext.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(pubsubMsg.getPicUrl(), viewHolder.imageAreaView, mOptionsImage);
    }

    /**
     * 音频bindData方法
     *
     * @param entity
     */
    private void bindDataForAudioViewHolder(int position, PublicNoMsg entity, Msg msg, BaseViewHolder holder) {
        // The common binder runs first, so the time text set below replaces the one written by
        // setMsgSendDate.
        setHolderCommonValue(holder, msg, null, position, holder.pubSubChatMediaAudioRl);
        // The media URL is stored as the play button's tag before PubSubUtil.playMedia receives
        // that button.
        holder.audioShowImageBtn.setTag(entity.getMediaUrl());
        String sendTime = entity.getTime();
        // A blank entity time hides the label. A non-blank one replaces the text but leaves
        // visibility as it is, so it shows only on rows that setMsgSendDate made visible.
        if (sendTime != null && sendTime.trim().length() > 0) {
            holder.tvSendDate.setText(sendTime);
        } else {
            holder.tvSendDate.setVisibility(View.GONE);
        }
        // The title starts as the file name and is replaced by the formatted length whenever a
        // length exists.
        holder.audioTitle.setText(entity.getFileName());
        ImageLoader.getInstance().displayImage(entity.getPicUrl(), holder.audioShowImage, mOptionsAudioImage);
        if (entity.getLength() != null) {
            holder.audioTitle.setText(mContext.getString(R.string.pubsub_video_content_length_tv,
                    entity.getLength()));
        }

        holder.audioShowImageBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PubSubUtil.playMedia(entity, v, mContext);
            }
        });
        holder.audioShowImageBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
    }

    /**
     * 视频bindData方法
     *
     * @param entity
     */
    private void bindDataToVideoHolder(int position, PublicNoMsg entity, Msg msg, BaseViewHolder holder) {
        // Same flow as the audio binder, except that the length goes to its own videoLength view
        // and the title keeps the file name.
        holder.videoShowImageBtn.setTag(entity.getMediaUrl());
        setHolderCommonValue(holder, msg, null, position, holder.pubSubChatMediaVideoRl);
        String sendTime = entity.getTime();
        if (sendTime != null && sendTime.trim().length() > 0) {
            holder.tvSendDate.setText(sendTime);
        } else {
            holder.tvSendDate.setVisibility(View.GONE);
        }
        holder.videoTitle.setText(entity.getFileName());
        ImageLoader.getInstance().displayImage(entity.getPicUrl(), holder.videoShowImage, mOptionsVideoImage);
        if (entity.getLength() != null) {
            holder.videoLength.setText(mContext.getString(R.string.pubsub_video_content_length_tv,
                    entity.getLength()));
        }

        holder.videoShowImageBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View playBtn) {
                PubSubUtil.playMedia(entity, playBtn, mContext);
            }
        });

        holder.videoShowImageBtn.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
    }

    /**
     * 文件显示
     *
     * @param entity
     */
    private void setDocumentValue(int position, Msg msg, BaseViewHolder holder) {
        // Document rows take their icons from the file suffix in a light and a gray version; the
        // light one is shown by default.
        final PublicNoMsg entity = PubSubUtil.msgToPublicNoMsg(msg);
        final String suffixName = entity.getSuffixName();
        int lightPicResourceId = PubSubUtil.getLightPicResourceId(suffixName);
        final int lightPicRId = lightPicResourceId;
        int grayPicResourceId = PubSubUtil.getGrayPicResourceId(suffixName);
        final int grayPicRId = grayPicResourceId;
        setHolderCommonValue(holder, msg, null, position, holder.pubSubChatDocumentRl);
        holder.pubSubChatDocumentImageIv.setBackgroundResource(lightPicRId);
        final String docId = entity.getDocId();
        // The local copy lives in the document collection under docId plus the suffix, so doc 42
        // with suffix pdf saves as 42.pdf. That path decides whether a tap opens the file or
        // downloads it.
        final String savePath = CollectionUtils.getPubsubFilePath(CollectionType.DOCUMENT, docId + '.'
                + entity.getSuffixName());
        // A null load state means documentClickOpreate has not yet marked this document, so the
        // unload marker shows.
        if (entity.getLoadState() != null) {
            if (holder.pubSubChatMediaUnloadMarker != null) {
                holder.pubSubChatMediaUnloadMarker.setVisibility(View.INVISIBLE);
            }
        } else {
            if (holder.pubSubChatMediaUnloadMarker != null) {
                holder.pubSubChatMediaUnloadMarker.setVisibility(View.VISIBLE);
            }
        }
        // All download controls are hidden first because the holder may be recycled; only rows
        // tracked in loadStateMap get them restored from the downloader.
        holder.pubSubChatDocumentPb.setVisibility(View.GONE);
        holder.pubSubChatDocumentImageIvPause.setVisibility(View.GONE);
        holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
        // loadStateMap is static and keyed by message id; true marks a row the user has tapped,
        // whose download views are then tracked across rebinds.
        if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())) {
            initDocumentViewByState(holder, docId, entity, savePath, grayPicRId, lightPicRId);
        }

        // The listener captures the row position so the tap can patch the adapter's copy of the
        // message.
        holder.pubSubChatDocumentRl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                documentClickOpreate(holder, docId, entity, savePath, grayPicRId, lightPicRId, position);
            }
        });

        holder.pubSubChatDocumentRl.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(msg);
                return true;
            }
        });
        holder.pubSubChatDocumentNameTv.setText(entity.getFileName());
    }

    private void showLongClickDialog(Msg msg) {
        // Opens the shared menu only when it isn't already showing, so repeated long-presses don't
        // stack requests.
        if (!dialogFragment.getDialog().isShowing()) {
            dialogFragment.onCreateDialog(msg);
        }
    }

    private void initDocumentViewByState(BaseViewHolder holder, final String docId, final PublicNoMsg entity,
                                         String savePath, final int grayPicRId, final int lightPicRId) {
        // Reads the stored downloader. With none, the state stays 0 and the row is treated as in
        // progress, which also starts or rejoins the task through loadFile.
        Downloader downloader = downloadManager.getDownloadByDocId(docId);
        int downLoadState = 0;

        if (downloader != null) {
            downLoadState = downloader.getDownloadStatus();
        }
        if (holder.pubSubChatMediaUnloadMarker != null) {
            holder.pubSubChatMediaUnloadMarker.setVisibility(View.INVISIBLE);
        }
        // Paused shows the resume icon and the share done as a percentage: 250 of 1000 bytes
        // completed gives 25.
        if (downLoadState == 3) {
            // 如果是暂停状态
            holder.pubSubChatDocumentImageIvPlay.setVisibility(View.VISIBLE);
            holder.pubSubChatDocumentImageIvPause.setVisibility(View.GONE);
            int progress = (int) (downloader.getCompleteSize() * 100 / downloader.getFileSize());
            holder.pubSubChatDocumentPb.setVisibility(View.VISIBLE);
            holder.pubSubChatDocumentPb.setProgress(progress);
        } else if (new File(savePath).exists() && downLoadState == 1) {
            // 文档已经加载完成
            holder.pubSubChatDocumentImageIv.setBackgroundResource(lightPicRId);
            // Finished needs both status 1 and the file on disk. With status 1 but no file, no
            // branch matches and the controls stay hidden as setDocumentValue left them.
            holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
            holder.pubSubChatDocumentImageIvPause.setVisibility(View.GONE);
            holder.pubSubChatDocumentPb.setVisibility(View.GONE);
        } else if (downLoadState == 0) {
            // 文档正在加载中
            holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
            // In progress shows the gray icon and the progress, then calls loadFile, which starts
            // a task only if none is recorded and attaches an observer for this holder.
            holder.pubSubChatDocumentImageIv.setBackgroundResource(grayPicRId);
            holder.pubSubChatDocumentPb.setVisibility(View.VISIBLE);
            if (downloader != null) {
                int progress = (int) (downloader.getCompleteSize() * 100 / downloader.getFileSize());
                holder.pubSubChatDocumentPb.setProgress(progress);
            } else {
                holder.pubSubChatDocumentPb.setProgress(0);
            }
            loadFile(holder, lightPicRId, grayPicRId, docId, savePath, entity);
        }
    }

    /**
     * 单击事件处理
     *
     * @param doucumentViewHolder
     * @param docId
     * @param entity
     * @param savePath
     * @param grayPicRId
     * @param lightPicRId
     */
    private void documentClickOpreate(BaseViewHolder doucumentViewHolder,
                                      final String docId, final PublicNoMsg entity, String savePath,
                                      final int grayPicRId, final int lightPicRId, int position) {
        // The first tap marks the document read, saves that to the database, and copies the
        // updated content into the adapter's item. The next bind then sees a non-null load state
        // and keeps the unload marker hidden.
        if (doucumentViewHolder.pubSubChatMediaUnloadMarker != null) {
            doucumentViewHolder.pubSubChatMediaUnloadMarker.setVisibility(View.INVISIBLE);
        }
        entity.setLoadState("isReaded");
        Msg msg = PubSubUtil.saveReadStateToDatabase(entity, "isReaded",
                mMsgsHelper);// save state
        // to DB
        adpter.getItem(position).setContent(msg.getContent());
        // If a task for this docId already exists, for example from another message with the same
        // document, and this message isn't tracked yet, marking it and redrawing is enough: the
        // redraw reaches initDocumentViewByState, which attaches an observer. Otherwise the tap
        // acts on the download itself.
        if (taskMap.containsKey(entity.getDocId()) && !loadStateMap.containsKey(entity.getMsgId())) {
            loadStateMap.put(entity.getMsgId(), true);
            adpter.notifyDataSetChanged();
        } else {
            setDocumentDownLoad(doucumentViewHolder, docId, entity, savePath, grayPicRId, lightPicRId);
            // Tracking is switched on after acting, so tapping an already tracked row keeps it
            // tracked.
            loadStateMap.put(entity.getMsgId(), true);
        }
    }

    private void setDocumentDownLoad(BaseViewHolder doucumentViewHolder,
                                     final String docId, final PublicNoMsg entity, String savePath,
                                     final int grayPicRId, final int lightPicRId) {
        Downloader downloader = downloadManager.getDownloadByDocId(entity
                .getDocId());
        // -100 stands for "no stored downloader" and sends the tap to the last branch, which
        // starts a download.
        int downLoadState = -100;
        if (downloader != null) {
            downLoadState = downloader.getDownloadStatus();
        }
        // Downloaded file on disk: open it. Downloading: pause the recorded task. Paused: start a
        // fresh task with the same parameters, record its id, observe it, and store status 0 so
        // the row reads as in progress.
        if (new File(savePath).exists()
                && downLoadState == 1) {
            PubSubUtil.openDocFromLocal(mContext, savePath);
        } else if (downLoadState == 0) {
            // Without a recorded task id, nothing is paused.
            if (taskMap.containsKey(entity.getDocId())) {
                downloadManager.pause(taskMap.get(docId));
            }
        } else if (downLoadState == 3) {
            MPEDMDownloadParams params = new MPEDMDownloadParams();
            params.setDocId(docId);
            params.setRequestType(0);
            params.setSavePath(savePath);
            params.setRequetsTokenUrl(PubSubConstants.getTokeUrl(mContext));
            // The new task id replaces the one in taskMap for this docId.
            int taskId = downloadManager.start(params);
            taskMap.put(docId, taskId);
            registerDownLoadObserver(doucumentViewHolder, lightPicRId,
                    grayPicRId, taskId, entity);
            downloader.setDownloadStatus(0);
            MPDownloadDBHelper.getInstance(mContext).updateDownloader(
                    downloader);
        } else {
            Log.d(TAG, "add entity id: " + entity.getMsgId());
            // Any other status, or no downloader at all, starts or rejoins a download through
            // loadFile.
            loadFile(doucumentViewHolder, lightPicRId, grayPicRId, docId,
                    savePath, entity);
        }
    }

    private void goToPubsubNewsDetail(Msg msg, JSONObject item, String _pubsubInfo) {
        PublicNoMsg pubMsg = PubSubUtil.msgToPublicNoMsg(msg);
        try {
            // PicLink is URL-decoded into the page URL. The pubsubInfo string is parsed both into
            // a W3SPubsubVO and for the node name used as the page title, and the index extra is
            // 0, matching the first article bound in the row.
            String url = URLDecoder.decode(item.optString(PIC_LINK), "utf-8");
            String isComment = item.optString(IS_COMMENT);
            String newsTitle = item.optString(TITLE);
            JSONObject jsonObject = new JSONObject(_pubsubInfo);
            W3SPubsubVO pubVo = getPubSubVo(jsonObject);
            String pubsubName = jsonObject.optString(NODE_NAME);
            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("title", pubsubName);
            intent.putExtra("news_title", newsTitle);
            intent.putExtra("url", url);
            intent.putExtra("isComment", isComment);
            intent.putExtra("msgId", String.valueOf(msg.getId()));
            intent.putExtra("pubMsg", pubMsg);
            intent.putExtra("pubsubVO", pubVo);
            intent.putExtra("pubsubMoreNewsIndex", 0);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as empty or malformed pubsubInfo, is logged and no page opens.
            LogTools.e(TAG, e.toString());
        }
    }

    /**
     * 有时英文在前有时中文在前，不能写死，按当前语言选取
     *
     * @param json
     * @return
     * @throws JSONException
     */
    private JSONObject getRightJSONObject(JSONObject json) throws JSONException {
        // When only one of "en" and "cn" has text, that part is parsed. When both have text, the
        // device language picks "cn" for "zh" and "en" otherwise. When both are empty, parsing
        // empty text throws JSONException to the caller.
        JSONObject obj = null;
        String strEN = json.optString("en");
        String strCN = json.optString("cn");
        if (TextUtils.isEmpty(strEN)) {
            // json object en is null
            obj = new JSONObject(strCN);
        }
        if (TextUtils.isEmpty(strCN)) {
            // json object cn is null
            obj = new JSONObject(strEN);
        }

        if ((!TextUtils.isEmpty(strEN)) && (!TextUtils.isEmpty(strCN))) {
            String language = Commons.getLanguage(mContext);
            if ("zh".equalsIgnoreCase(language)) {
                // Language is Chinese
                obj = new JSONObject(strCN);
            } else {
                // Language is not Chinese
                obj = new JSONObject(strEN);
            }
        }
        return obj;
    }

    private int getVoiceWidth(int second) {
        // Width grows by the per-second step over the minimum and is capped at the maximum. If
        // those convert to 10, 192 and 400 px, a 10-second clip gets 292 px, 20 seconds gets 392,
        // and 21 seconds or more gets 400.
        int ret = VOICE_SECOND_WIDTH * second + VOICE_MIN_WIDTH;
        if (ret > VOICE_MAX_WIDTH) {
            ret = VOICE_MAX_WIDTH;
        }
        return ret;
    }

    /**
     * 个性化推荐显示
     *
     * @param position
     * @param msg
     */
    private void setPubsubCardValue(int position, Msg msg, BaseViewHolder holder) {
        // The recommendation card's node id, name, picture, big QR code URL and description come
        // from flat JSON; missing keys read as empty strings through optString.
        String recommend = msg.getContent();
        try {
            JSONObject json = new JSONObject(recommend);
            String picId = json.optString("nodePicUrl");
            final String nodeId = json.optString("nodeId");
            final String name = json.optString(NODE_NAME);
            String picBigId = json.optString("qrcodeBigUrl");
            String description = json.optString("description");
            setHolderCommonValue(holder, msg, name, position, holder.rlPubsub);
            if (picId != null) {
                // nodePicUrl is URL-decoded as UTF-8 and used both for the row image and as the VO
                // icon.
                picId = URLDecoder.decode(picId, "utf-8");
            }
            ImageLoader.getInstance().displayImage(
                    picId,
                    holder.ivPic,
                    DisplayImageOption.getDisplayImageOptions(mContext,
                            R.drawable.pubsub_pic_nomal));
            holder.tvDepartment.setText(description);
            // The VO built here is marked unsubscribed and serves only as a fallback;
            // goToPubsubDetails prefers the locally stored record for the same node id.
            W3SPubsubVO w3sPubsubVO = new W3SPubsubVO();
            w3sPubsubVO.setId(nodeId);
            w3sPubsubVO.setName(name);
            w3sPubsubVO.setIconUrl(picId);
            w3sPubsubVO.setIsSubscribed(false);
            w3sPubsubVO.setQrcodeBigUrl(picBigId);
            w3sPubsubVO.setDescription(description);
            holder.rlPubsub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPubsubDetails(w3sPubsubVO);
                }
            });
        } catch (Exception e) {
            LogTools.e(TAG, e);
        }
    }

    /**
     * navigate to pubsub details activity.
     *
     * @param pubsubVo
     */
    private void goToPubsubDetails(W3SPubsubVO pubsubVo) {
        // A locally stored subscription with the same id takes precedence over the card's data.
        W3SPubsubVO w3sPubsubVO = W3SPubsubManager.getInstance(
                mContext).getW3sPubsubVoFromLocal(pubsubVo.getId());
        if (w3sPubsubVO == null) {
            w3sPubsubVO = pubsubVo;
        }
        Intent intent = new Intent(mContext, W3PubSubDetailsActivity.class);
        intent.putExtra("PUBSUB_OBJECT_VALUE", w3sPubsubVO);
        mContext.startActivity(intent);
    }

    /**
     * 显示成员名称
     *
     * @param holder
     * @param msg
     */
    private void setMemberInfo(BaseViewHolder holder, final Msg msg) {
        // Looks up the sender's contact. With none, any pending avatar load for this recycled
        // ImageView is cancelled and the image cleared, so a late load for a previous sender
        // cannot appear, and the default head is set as background.
        final ContactVO senderContact = otherManager.query(msg.getSender());
        if (senderContact != null) {
            ImageLoader.getInstance().displayImage(senderContact.getIconUrl(), holder.ivHead,
                    mOptionsPubNewDefaultImage);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivHead);
            holder.ivHead.setImageDrawable(null);
            holder.ivHead.setBackgroundResource(R.drawable.chat_default_head);
        }
        // Tapping the avatar opens the sender's contact details with the raw sender id.
        holder.ivHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPersonDetailInfo(msg.getSender());
            }
        });
        // Sender names appear only on incoming rows in group chats whose layout has tvName. The
        // name falls back from the contact's name to its account, then to the raw sender id.
        if (msg.getChatType() == Chat.ChatType.MULTI && (holder instanceof FromViewHolder)
                && ((FromViewHolder) holder).tvName != null) {
            ((FromViewHolder) holder).tvName.setVisibility(View.VISIBLE);
            String name = msg.getSender();
            if (senderContact != null) {
                name = senderContact.getName();
                if (TextUtils.isEmpty(name)) {
                    name = senderContact.getAccount();
                }
            }
            ((FromViewHolder) holder).tvName.setText(name);
        }
    }

    /**
     * 打开联系人详情
     */
    private void showPersonDetailInfo(String account) {
        // The account goes under the "w3account" extra, both for avatar taps and for vCard taps.
        Intent mIntent = new Intent(mContext, W3SVcardDetailsActivity.class);
        mIntent.putExtra("w3account", account);
        mContext.startActivity(mIntent);
    }

    /**
     * 图片消息查看
     *
     * @param msg
     */
    private void enterPreview(Msg msg) {
        // The preview receives the chat id and message id rather than the image path.
        Intent it = new Intent();
        it.setClass(mContext, PreviewActivity.class);
        it.putExtra("chatId", msg.getChatId());
        it.putExtra("msgId", msg.getId());
        mContext.startActivity(it);
    }

    /**
     * 文件下载方法
     */
    private void loadFile(BaseViewHolder _holder, int lightPicRId, int grayPicRId, String docId, String savePath,
                          PublicNoMsg entity) {
        // Nothing starts without a token URL or a doc id, and the row keeps whatever
        // initDocumentViewByState set.
        if (PubSubConstants.getTokeUrl(mContext) == null || docId == null) {
            return;
        }
        Log.i(TAG, "tokenUrl: " + PubSubConstants.getTokeUrl(mContext));
        // Request type 0, the save path and the token URL match the values setDocumentDownLoad
        // uses when resuming.
        MPEDMDownloadParams params = new MPEDMDownloadParams();
        params.setDocId(docId);
        params.setRequestType(0);
        params.setSavePath(savePath);
        params.setRequetsTokenUrl(PubSubConstants.getTokeUrl(mContext));
        // taskMap is static and keyed by docId, so every factory instance shares it. A document
        // has at most one download task at a time. Later calls for the same docId only attach
        // a new observer to the existing task. Entries are removed when the task succeeds or
        // fails.
        if (!taskMap.containsKey(docId)) {
            int taskId = downloadManager.start(params);
            Log.d(TAG, "taskId: " + taskId + ", docId : " + docId);
            taskMap.put(docId, taskId);
        }
        // This observer is registered even when the task already existed; it replaces the task's
        // earlier observer, so repeated binds keep one.
        registerDownLoadObserver(_holder, lightPicRId, grayPicRId, taskMap.get(docId), entity);
    }

    /**
     * 下载监听
     *
     * @param _holder
     * @param entity
     */
    private void registerDownLoadObserver(BaseViewHolder _holder, final int lightPicRId, final int grayPicRId,
                                          int taskId, final PublicNoMsg entity) {
        // Each callback calls the superclass first. Progress, success and failure update the
        // captured holder, while start and pause only redraw, which re-reads the downloader state
        // through initDocumentViewByState for tracked rows.
        MPDownloadObserver observer = new MPDownloadObserver() {
            @Override
            public void onProgress(Downloader downloader, int progress) {
                super.onProgress(downloader, progress);
                setDownLoadProgress(downloader, _holder, entity, progress);
            }

            @Override
            public void onSuccess(Downloader downloader) {
                super.onSuccess(downloader);
                setDownLoadSuccess(_holder, entity, downloader, lightPicRId);
            }

            @Override
            public void onFailed(Downloader downloader, int errorCode, String errorMessage) {
                super.onFailed(downloader, errorCode, errorMessage);
                setDownLoadFailed(_holder, entity, downloader, grayPicRId);
            }

            @Override
            public void onPause(Downloader downloader) {
                super.onPause(downloader);
                adpter.notifyDataSetChanged();
            }

            @Override
            public void onStart(Downloader downloader) {
                super.onStart(downloader);
                adpter.notifyDataSetChanged();
            }
        };
        // The task keeps one observer: this one replaces any earlier. The redraw shows the new state at once.
        downloadManager.registerDataSetObserver(taskId, observer);
        adpter.notifyDataSetChanged();
    }

    private void setDownLoadFailed(BaseViewHolder _holder, final PublicNoMsg entity, Downloader downloader,
                                   final int grayPicRId) {
        // Views change only while this message is still tracked and the downloader belongs to its
        // document. Untracking the message means later binds show the plain row without download
        // controls.
        if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())
                && downloader.getDocId().equals(entity.getDocId())) {
            _holder.pubSubChatDocumentImageIv.setBackgroundResource(grayPicRId);
            _holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
            _holder.pubSubChatDocumentImageIvPause.setVisibility(View.GONE);
            _holder.pubSubChatDocumentPb.setVisibility(View.GONE);
            loadStateMap.remove(entity.getMsgId());
        }
        taskMap.remove(downloader.getDocId());
    }

    private void setDownLoadSuccess(BaseViewHolder _holder, final PublicNoMsg entity, Downloader downloader,
                                    final int lightPicRId) {
        // Same guard as for failure; the light icon marks the file as ready, and the redraw lets
        // other rows for this document refresh.
        if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())
                && downloader.getDocId().equals(entity.getDocId())) {
            _holder.pubSubChatDocumentImageIv.setBackgroundResource(lightPicRId);
            _holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
            _holder.pubSubChatDocumentImageIvPause.setVisibility(View.GONE);
            _holder.pubSubChatDocumentPb.setVisibility(View.GONE);
            loadStateMap.remove(entity.getMsgId());
        }
        taskMap.remove(downloader.getDocId());
        adpter.notifyDataSetChanged();
    }

    private void setDownLoadProgress(Downloader downloader, BaseViewHolder _holder, PublicNoMsg entity, int progress) {
        // progress is treated as a percentage: the bar's max is set to 100 on each callback, and
        // the pause icon shows because the download is active.
        if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())
                && downloader.getDocId().equals(entity.getDocId())) {
            _holder.pubSubChatDocumentImageIvPause.setVisibility(View.VISIBLE);
            _holder.pubSubChatDocumentImageIvPlay.setVisibility(View.GONE);
            _holder.pubSubChatDocumentPb.setVisibility(View.VISIBLE);
            _holder.pubSubChatDocumentPb.setMax(100);
            _holder.pubSubChatDocumentPb.setProgress(progress);
        }
    }

    /**
     * go to details of rich news when clicking rich news view.
     */
    private void goToRichNewsDetail(final Msg msg) {
        // Fields start empty and are read with strict getters, so the first missing key stops the
        // parsing. Fields read before it keep their values, the rest stay empty, and a page still
        // opens.
        String id = "";
        String title = "";
        String newsTitle = "";
        String link = "";
        String appid = "";
        String picUrl = "";
        String rich = msg.getContent();
        try {
            JSONObject json = new JSONObject(rich);
            JSONArray jsa = json.getJSONArray(ARTICLES);
            JSONObject json2 = jsa.getJSONObject(0).getJSONObject(ITEM);
            JSONObject json3 = json.getJSONObject("src");
            appid = json3.getString("srcCateId");
            id = jsa.getJSONObject(0).getString("itemId");
            title = json2.getString("Title");
            newsTitle = json2.getString("Description");
            link = json2.getString(PIC_LINK);
            picUrl = json2.getString(PIC_URL);
        } catch (JSONException e) {
            LogTools.e(TAG, e.toString());
        }
        Intent intent = new Intent();
        intent.setClass(mContext, NewsDetailActivity.class);
        // Asks the package manager whether the in-app news screen resolves. If it does, the screen
        // opens with the id, app id, picture and titles, with the item's Description under "Title"
        // and its Title under "newsTitle"; otherwise the PicLink URL opens with ACTION_VIEW.
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        if (list.size() > 0) {
            intent.putExtra("id", id);
            intent.putExtra("Title", newsTitle);
            intent.putExtra("appId", appid);
            intent.putExtra("pic_link", picUrl);
            intent.putExtra("newsTitle", title);
            mContext.startActivity(intent);
        } else {
            Uri uri = Uri.parse(link);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        }

    }

    /**
     * Log tag used by every LogTools and Log call in this class.
     */
    public final String TAG = MsgItemFactory.class.getSimpleName();

    // 创建一个默认显示配置的ImageLoader-显示选项
    private DisplayImageOptions mOptionsVideoImage = null;
    // 创建一个默认显示配置的ImageLoader-显示选项
    private DisplayImageOptions mOptionsAudioImage = null;
    // 创建一个默认显示配置的ImageLoader-显示选项
    private DisplayImageOptions mOptionsImage = null;
    /**
     * 默认头像配置
     */
    private DisplayImageOptions mOptionsPubNewDefaultImage = null;
    /**
     * 聊天图片显示配置
     */
    private DisplayImageOptions mOptionsIMImage = null;

}
