/*
 * Renders a list of subscription-account chat messages. getView picks a builder by message type:
 * notice, text, image, news, file, video or audio. Each builder reuses the recycled row when its
 * tag holds the matching holder class and otherwise inflates a new layout, then binds the message
 * into a per-type holder field that the bind helper reads. Document rows download through a
 * download manager, and three pieces of state are shared by the click handlers, downloadDoumentUI
 * and the download observers: taskMap (document id to task id), loadStateMap (message id to
 * progress shown) and each message's load state. A scrolling flag from onScrollStateChanged holds
 * back picture loads while the list moves, and the visible rows are reloaded when it stops. Long
 * clicks open a menu built from dialogMenuMap, and its choices go to the MenuDialogAction
 * callbacks or to PubSubUtil sharing.
 */
package huawei.w3.pubsub.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.gif.GifImageView;

import com.huawei.mjet.download.DownloadParams;
import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.download.MPDownloadDBHelper;
import com.huawei.mjet.download.MPDownloadManager;
import com.huawei.mjet.download.observe.MPDownloadObserver;
import com.huawei.mjet.edm.download.MPEDMDownloadParams;
import com.huawei.mjet.utility.LogTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.localapp.collections.CollectionUtils;
import huawei.w3.pubsub.common.PubSubConstants;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.pubsub.ui.ImageURLViewActivity;
import huawei.w3.pubsub.ui.NewsDetailsActivity;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.pubsub.vo.PublicNoMsg.News;
import huawei.w3.utility.DisplayImageOption;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.Utils;
import huawei.w3.widget.xlistview.XListView;
import huawei.w3.xmpp.entity.XmppUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the list's scroll listener; isSrolling only changes in onScrollStateChanged, so it
 * stays false unless the owner registers this adapter with the list view.
 */
public class PublicNoMsgAdapter extends BaseAdapter implements OnScrollListener {
    private final String TAG = PublicNoMsgAdapter.class.getSimpleName();
    private Context context;
    /**
     * Menu labels read from resources once. The menu click handler finds the chosen action by
     * comparing the picked label string with these fields, so they must be distinct texts for each
     * action to be reachable.
     */
    private String delete;
    private String copy;
    private String shared;
    private String email;
    /**
     * Head image URL of the account shown on incoming rows; stays null until setOtherData is given
     * a non-null account.
     */
    private String publicNoHeadUrl;
    /**
     * Head image URL of the current user, used on outgoing text and image rows; set only by
     * setOtherData.
     */
    private String selfHeadUrl;
    private LayoutInflater mInflater;
    /**
     * Maps the type string passed to createMenuDialog to its menu labels in display order; built
     * in the constructor and only read afterwards.
     */
    private HashMap<String, String[]> dialogMenuMap = null;
    /**
     * Receives menu, resend and notice callbacks; those paths call it without a null check, so
     * setMenuDialogAction must run before any of them can fire.
     */
    private MenuDialogAction mdAction;
    private W3SPubsubVO pubsubVO;

    /**
     * Adapter-owned copy of the messages; setData replaces its contents in place and
     * getChatMsgEntityList hands out this same list.
     */
    private List<PublicNoMsg> chatMsgEntityList;

    // 正在滚动的标记位
    private boolean isSrolling = false;

    /**
     * Used to persist the read state of document messages when a row or its duplicates become
     * read.
     */
    protected MsgsDataHelper mMsgsHelper;

    /**
     * Each holder field points at the holder of the row most recently built or reused for its
     * type. The bind helpers read the field instead of taking a holder parameter, so each view
     * method must set the field before calling its helper.
     */
    private NewsViewHolder newsViewHolder = null;

    private SingleNewsViewHolder sNewsHolder = null;

    private TextFromViewHolder textFromViewHolder = null;

    /**
     * Callbacks the hosting screen supplies for actions this adapter only starts: copying text,
     * deleting a message, resending a failed send and reacting to the last notice row.
     */
    public interface MenuDialogAction {
        public void doCopy(String msg);

        public void doDelete(PublicNoMsg publicNoMsg);

        public void doTransmit();

        public void doCollection(PublicNoMsg entity, int index);

        /**
         * Called after the user confirms the resend dialog, with the message id and list position
         * captured when that row was bound.
         */
        void reSendMessage(String MessageId, int position);

        /**
         * Receives the notice event code, such as SUBSCRIBED, when a notice is bound as the last
         * row of the list.
         */
        public void doGoneView(String mType);
    }

    private NoticeViewHolder noticeViewHolder = null;

    private TextToViewHolder textToViewHolder = null;

    private ImageViewHolder imageViewHolder = null;

    private VideoViewHolder videoViewHolder = null;

    private AudioViewHolder audioViewHolder = null;

    private DocumentViewHolder documentViewHolder = null;

    /**
     * Image loader options: the account head default, the user head default, a picture placeholder
     * for message and news images, and plain options used for video and audio covers.
     */
    private DisplayImageOptions pubsubOptionsHeader = null;

    private DisplayImageOptions selfOptionsHeader = null;

    private DisplayImageOptions mOptionsPictureDefult = null;

    private DisplayImageOptions mOptionsDefult = null;

    /**
     * Must be called before the user can long-click, resend or show a trailing notice row; see
     * mdAction.
     */
    public void setMenuDialogAction(MenuDialogAction mac) {
        mdAction = mac;
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen until setData; a
     * null list throws NullPointerException from addAll.
     */
    public PublicNoMsgAdapter(Context context, List<PublicNoMsg> chatMsgEntityList) {
        this.context = context;
        this.chatMsgEntityList = new ArrayList<PublicNoMsg>();
        this.chatMsgEntityList.addAll(chatMsgEntityList);
        mInflater = LayoutInflater.from(context);
        mMsgsHelper = new MsgsDataHelper(context);
        delete = context.getResources().getString(R.string.delete);
        copy = context.getResources().getString(R.string.w3s_copy);
        shared = context.getResources().getString(R.string.w3s_transmit);
        email = context.getResources().getString(R.string.decoding_email);
        dialogMenuMap = new HashMap<String, String[]>();
        // Default menus per type; createMenuDialog narrows "text" to share and delete when the
        // text is an animated face, and outgoing images only offer delete.
        dialogMenuMap.put("text", new String[] { copy, shared, delete });
        dialogMenuMap.put("image", new String[] { shared, delete });
        dialogMenuMap.put("IMAGE_TO", new String[] { delete });
        dialogMenuMap.put("news", new String[] {delete });
        dialogMenuMap.put("single_news",new String[]{shared,delete});
        dialogMenuMap.put("file", new String[] { shared, delete });
        dialogMenuMap.put("video", new String[] { shared, email, delete });
        dialogMenuMap.put("audio", new String[] { shared, email, delete });
        pubsubOptionsHeader = DisplayImageOption.getDisplayImageOptions(context, R.drawable.pubsub_pic_nomal);
        selfOptionsHeader = DisplayImageOption.getDisplayImageOptions(context, R.drawable.head_default);
        mOptionsPictureDefult =
                DisplayImageOption.getDisplayImageOptions(context, R.drawable.mjet_pictures_no);
        mOptionsDefult = DisplayImageOption.getDisplayImageOptions(context, 0);
        // The anonymous manager looks local downloaders up by document id, casting the params to
        // MPEDMDownloadParams; every params object started in this class is of that type.
        downloadManager = new MPDownloadManager(context) {

            @Override
            public Downloader getLocalDownloader(DownloadParams params) {
                return getDownloadByDocId(((MPEDMDownloadParams) params).getDocId());
            }
        };
    }

    /**
     * A null list is ignored and the current rows stay; no change notification is sent here, so
     * the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<PublicNoMsg> chatMsgEntityList) {
        if (chatMsgEntityList != null) {
            this.chatMsgEntityList.clear();
            this.chatMsgEntityList.addAll(chatMsgEntityList);
        }
    }

    /**
     * Returns the live backing list; edits to it change what the rows show after the next refresh.
     */
    public List<PublicNoMsg> getChatMsgEntityList() {
        return this.chatMsgEntityList;
    }

    /**
     * The user must be non-null because its icon URL is read unconditionally; a null account keeps
     * the previous account head URL.
     */
    public void setOtherData(W3SPubsubVO pubsubVO, XmppUser user, XListView mListView) {
        this.pubsubVO = pubsubVO;
        if (this.pubsubVO != null) {
            publicNoHeadUrl = this.pubsubVO.getIconUrl();
        }
        selfHeadUrl = user.getIconUrl();
    }

    @Override
    public int getCount() {
        return chatMsgEntityList.size();
    }

    @Override
    public PublicNoMsg getItem(int position) {
        return chatMsgEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PublicNoMsg entity = getItem(position);
        LogTools.d(TAG, "entity Type -------> " + entity.getMsgType());
        return "NOTICE".equals(entity.getMsgType()) ? viewNotice(convertView, entity, position)
                : "text".equals(entity.getMsgType()) ? viewText(convertView, entity, position)
                        : "image".equals(entity.getMsgType()) ? viewImage(convertView, entity, position)
                                : "news".equals(entity.getMsgType()) ? viewNews(convertView, entity)
                                        : "file".equals(entity.getMsgType()) ? viewDocument(convertView, entity)
                                                : "video".equals(entity.getMsgType())
                                                        ? viewVideo(convertView, entity)
                                                        : "audio".equals(entity.getMsgType())
                                                                ? viewAudio(convertView, entity)
                                                                : new View(context);
    }

    /**
     * Notice text is stored as JSON and only its eventType is shown, e.g.
     * {"eventType":"SUBSCRIBED"} becomes "SUBSCRIBED"; when parsing fails the raw text is passed
     * on, and a missing key yields an empty string.
     */
    private View viewNotice(View contentView, PublicNoMsg entity, int position) {
        View v = contentView;
        if (v != null && v.getTag() instanceof NoticeViewHolder) {
            noticeViewHolder = (NoticeViewHolder) v.getTag();
        } else {
            v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_notify, null);
            noticeViewHolder = new NoticeViewHolder();
            noticeViewHolder.tvSendTime =
                    (TextView) v.findViewById(R.id.pub_notice_tv_sendtime);
            noticeViewHolder.tvNoticeText =
                    (TextView) v.findViewById(R.id.pub_notice_tv_hx_server_desc);
            v.setTag(noticeViewHolder);
        }
        String sendtime = entity.getTime();
        noticeViewHolder.tvSendTime.setText(sendtime);
        String text=entity.getText();
        try {
            JSONObject jsonobj=new JSONObject(text);
            text=jsonobj.optString("eventType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setHxBizCodeText writes into noticeViewHolder, which the branch above has just set for
        // this row.
        setHxBizCodeText(text, position);
        return v;
    }

    // 视频显示
    private View viewVideo(View contentView, PublicNoMsg entity) {

        View v = contentView;
        if (v != null && v.getTag() instanceof VideoViewHolder) {
            videoViewHolder = (VideoViewHolder) v.getTag();
        } else {
            // initVideoViewHolder ignores its argument and always inflates a new video row,
            // replacing the recycled row that did not match.
            v = initVideoViewHolder(v);
        }
        // Binds into videoViewHolder, which either branch above has pointed at this row.
        bindDataToHolder(entity);
        return v;
    }

    /**
     * 初始化视频类型的viewholder
     */
    private View initVideoViewHolder(View contentView) {
        View v;
        videoViewHolder = new VideoViewHolder();
        v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_video, null);
        videoViewHolder.sendTimeTv = (TextView) v.findViewById(R.id.tv_sendtime);
        videoViewHolder.headerImg = (ImageView) v.findViewById(R.id.pub_sub_chat_userhead);
        videoViewHolder.videoTitleTv = (TextView) v.findViewById(R.id.video_title);
        videoViewHolder.backGroundImg = (ImageView) v.findViewById(R.id.video_show_image);
        videoViewHolder.playBtnImg = (ImageView) v.findViewById(R.id.video_show_image_btn);
        videoViewHolder.videoLength = (TextView) v.findViewById(R.id.video_length);
        v.setTag(videoViewHolder);
        return v;
    }

    /**
     * 绑定数据到holer
     * 
     * @param entity
     */
    private void bindDataToHolder(final PublicNoMsg entity) {
        final PublicNoMsg videoEntity = entity;
        // The play button's tag carries this message's media URL and is rewritten on every bind,
        // so a recycled row never keeps the previous message's URL.
        videoViewHolder.playBtnImg.setTag(entity.getMediaUrl());
        ImageLoader.getInstance().displayImage(publicNoHeadUrl, videoViewHolder.headerImg, pubsubOptionsHeader);
        String sendTime = entity.getTime();
        // A null or all-blank send time hides the time view; the same rule is used by the audio
        // and document rows.
        if (sendTime != null && sendTime.trim().length() > 0) {
            videoViewHolder.sendTimeTv.setVisibility(View.VISIBLE);
            videoViewHolder.sendTimeTv.setText(sendTime);
        } else {
            videoViewHolder.sendTimeTv.setVisibility(View.GONE);
        }
        videoViewHolder.videoTitleTv.setText(entity.getFileName());

        ImageLoader.getInstance().displayImage(entity.getPicUrl(), videoViewHolder.backGroundImg, mOptionsDefult);

        // The length view is shown only when a length is present, formatted through a string
        // resource, and hidden otherwise so a recycled row does not keep an old length.
        if (entity.getLength() != null) {
            videoViewHolder.videoLength.setVisibility(View.VISIBLE);
            videoViewHolder.videoLength.setText(context.getString(R.string.pubsub_video_content_length_tv,
                    entity.getLength()));
        } else {
            videoViewHolder.videoLength.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so they capture the message now shown rather than
        // the one the recycled row first displayed.
        videoViewHolder.playBtnImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PubSubUtil.playMedia(videoEntity, v, context);
            }
        });
        // Long clicks on both the play button and the cover open the video menu; -1 is passed as
        // index because only single news uses it.
        videoViewHolder.playBtnImg.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("video", videoEntity, -1);
                return true;
            }
        });
        videoViewHolder.backGroundImg.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("video", videoEntity, -1);
                return true;
            }
        });

    }

    // 音频显示
    private View viewAudio(View contentView, PublicNoMsg entity) {
        View v = contentView;
        if (v != null && v.getTag() instanceof AudioViewHolder) {
            audioViewHolder = (AudioViewHolder) v.getTag();
        } else {
            // As with video rows, a mismatched or missing row is replaced by a freshly inflated
            // audio layout.
            v = initAudioViewHolder(v);
        }
        bindDataForAudioViewHolder(entity);
        return v;
    }

    /**
     * 初始化音频类型的holder
     */
    private View initAudioViewHolder(View contentView) {
        View v;
        audioViewHolder = new AudioViewHolder();
        v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_audio, null);
        audioViewHolder.sendTimeTv = (TextView) v.findViewById(R.id.tv_sendtime);
        audioViewHolder.headerImg = (ImageView) v.findViewById(R.id.pub_sub_chat_userhead);
        audioViewHolder.audioTitleTv = (TextView) v.findViewById(R.id.audio_title);
        audioViewHolder.backGroundImg = (ImageView) v.findViewById(R.id.audio_show_image);
        audioViewHolder.playBtnImg = (ImageView) v.findViewById(R.id.audio_show_image_btn);
        v.setTag(audioViewHolder);
        return v;
    }

    /**
     * 绑定数据到audiohoder
     * 
     * @param entity
     */
    private void bindDataForAudioViewHolder(final PublicNoMsg entity) {
        final PublicNoMsg audioEntity = entity;
        // Audio rows always show the account head, since these messages only come from the
        // account.
        ImageLoader.getInstance().displayImage(publicNoHeadUrl, audioViewHolder.headerImg, pubsubOptionsHeader);
        audioViewHolder.playBtnImg.setTag(entity.getMediaUrl());
        String sendTime = entity.getTime();
        if (sendTime != null && sendTime.trim().length() > 0) {
            audioViewHolder.sendTimeTv.setVisibility(View.VISIBLE);
            audioViewHolder.sendTimeTv.setText(sendTime);
        } else {
            audioViewHolder.sendTimeTv.setVisibility(View.GONE);
        }
        audioViewHolder.audioTitleTv.setText(entity.getFileName());
        ImageLoader.getInstance().displayImage(entity.getPicUrl(), audioViewHolder.backGroundImg, mOptionsDefult);
        if (entity.getLength() != null) {
            audioViewHolder.audioTitleTv.setText(context.getString(R.string.pubsub_video_content_length_tv,
                    entity.getLength()));
        }
        // Playback uses the same helper as video, with the clicked button whose tag was set to the
        // media URL above.
        audioViewHolder.playBtnImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PubSubUtil.playMedia(audioEntity, v, context);
            }
        });
        audioViewHolder.playBtnImg.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("audio", audioEntity, -1);
                return true;
            }
        });
        audioViewHolder.backGroundImg.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("audio", audioEntity, -1);
                return true;
            }
        });
    }

    /**
     * Created in the constructor. The two maps below pair with it: taskMap holds the task id
     * started for each document id, and loadStateMap records message ids whose rows should show
     * download controls, so recycled rows redraw progress only for the right message.
     */
    private MPDownloadManager downloadManager = null;

    /**
     * 任务列表
     */
    private Map<String, Integer> taskMap = new HashMap<String, Integer>();

    /**
     * 文件加载状态列表 视图重用冲突
     */
    private Map<String, Boolean> loadStateMap = new HashMap<String, Boolean>();

    private View viewDocument(View contentView, PublicNoMsg entity) {
        View v = contentView;
        if (v != null && v.getTag() instanceof DocumentViewHolder) {
            documentViewHolder = (DocumentViewHolder) v.getTag();
        } else {
            // initDocumentViewHolder always inflates, so a recycled row of another type is
            // dropped.
            v = initDocumentViewHolder(v);
        }
        bindDataForDocumentViewHolder(entity);
        return v;
    }

    private View initDocumentViewHolder(View contentView) {
        View v;
        documentViewHolder = new DocumentViewHolder();
        v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_document, null);
        documentViewHolder.headImage = (ImageView) v.findViewById(R.id.pub_sub_chat_userhead);
        documentViewHolder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
        documentViewHolder.document_rl = (RelativeLayout) v.findViewById(R.id.pub_sub_chat_document_rl);
        documentViewHolder.iButton_file = (ImageButton) v.findViewById(R.id.pub_sub_chat_document_image_iv);
        documentViewHolder.documentNameView = (TextView) v.findViewById(R.id.pub_sub_chat_document_name_tv);
        documentViewHolder.iButton_marker = (ImageButton) v.findViewById(R.id.pub_sub_chat_media_unload_marker);
        documentViewHolder.progressBar = (ProgressBar) v.findViewById(R.id.pub_sub_chat_document_pb);
        documentViewHolder.pauseBtn = (ImageButton) v.findViewById(R.id.pub_sub_chat_document_image_iv_pause);
        documentViewHolder.playBtn = (ImageButton) v.findViewById(R.id.pub_sub_chat_document_image_iv_play);
        v.setTag(documentViewHolder);
        // The holder is also stored as the tag of the clickable layout and both buttons, so a
        // click handler can recover the holder of the clicked row from the view itself.
        documentViewHolder.document_rl.setTag(documentViewHolder);
        documentViewHolder.pauseBtn.setTag(documentViewHolder);
        documentViewHolder.playBtn.setTag(documentViewHolder);
        return v;
    }

    /**
     * 绑定数据到文档类型的holder
     * 
     * @param entity
     */
    private void bindDataForDocumentViewHolder(final PublicNoMsg entity) {
        final PublicNoMsg documetnEntity = entity;
        // Two icons are picked from the file suffix: the light one marks an available document and
        // the gray one a download in progress or failed.
        final int lightPicRId = PubSubUtil.getLightPicResourceId(documetnEntity.getSuffixName());
        final int grayPicRId = PubSubUtil.getGrayPicResourceId(documetnEntity.getSuffixName());
        ImageLoader.getInstance().displayImage(publicNoHeadUrl, documentViewHolder.headImage, pubsubOptionsHeader);
        documentViewHolder.iButton_file.setBackgroundResource(lightPicRId);

        String sendTime = entity.getTime();
        if (sendTime != null && sendTime.trim().length() > 0) {
            documentViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            documentViewHolder.tvSendTime.setText(sendTime);
        } else {
            documentViewHolder.tvSendTime.setVisibility(View.GONE);
        }

        final String docId = documetnEntity.getDocId();

        // The local file name is the document id plus the suffix, e.g. id "a1" and suffix "pdf"
        // give "a1.pdf" in the document collection folder; a null suffix yields "a1.null".
        final String savePath =
                CollectionUtils.getPubsubFilePath(CollectionType.DOCUMENT,
                        docId + "." + documetnEntity.getSuffixName());

        // The unread marker is hidden when this message already has a load state. If it has none
        // but another message with the same server id has one, it is marked "isReaded" in memory
        // and in the database; only otherwise is the marker shown.
        if (!TextUtils.isEmpty(documetnEntity.getLoadState())) {
            documentViewHolder.iButton_marker.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(documetnEntity.getLoadState())
                && isHasReadHistory(documetnEntity)) {
            documentViewHolder.iButton_marker.setVisibility(View.GONE);
            documetnEntity.setLoadState("isReaded");
            PubSubUtil.saveReadStateToDatabase(documetnEntity, "isReaded", mMsgsHelper);
        } else {
            documentViewHolder.iButton_marker.setVisibility(View.VISIBLE);
        }
        
        // History rows are disabled and show no marker or download UI. Other rows first hide
        // progress, pause and play so a recycled row drops another document's state, then
        // downloadDoumentUI shows whatever this message's download needs.
        if (documetnEntity.isHistory()) {
            documentViewHolder.document_rl.setEnabled(false);
            documentViewHolder.iButton_marker.setVisibility(View.GONE);
        } else {
            documentViewHolder.document_rl.setEnabled(true);
            documentViewHolder.progressBar.setVisibility(View.GONE);
            documentViewHolder.pauseBtn.setVisibility(View.GONE);
            documentViewHolder.playBtn.setVisibility(View.GONE);
            downloadDoumentUI(documetnEntity, docId, savePath, lightPicRId, grayPicRId);
        }
        // The handler reassigns the shared documentViewHolder field from the clicked view's tag,
        // because by click time the field may point at a row bound later.
        documentViewHolder.document_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //在此刷新该服务号所有文件类型消息状态，但只针对当前可视范围内的数据
                //其余不可是范围内的状态在adapter刷新时调用isHasReadHistory方法
                //来刷新，从而达到全部消息的状态变为已读 
                documentViewHolder = (DocumentViewHolder) v.getTag();
                documentViewHolder.iButton_marker.setVisibility(View.GONE);
                // The first click on an unread document marks every message with the same server
                // id as read, in memory through refreshDoucemetnState and in the database.
                if (TextUtils.isEmpty(documetnEntity.getLoadState())) {
                    refreshDoucemetnState(documetnEntity);
                    PubSubUtil.saveSameMsgReadStateToDatabase(chatMsgEntityList,
                            PubSubUtil.getServerMsgId(documetnEntity),
                            "isReaded",
                            mMsgsHelper);
                }
                //如果文件正在加载，点击后增加布尔变量来控制显示暂停键和进度条
                if (taskMap.containsKey(documetnEntity.getDocId())
                        && !loadStateMap.containsKey(documetnEntity.getMsgId())) {
                    // Here a task for this document is already known but this message has not been
                    // marked: marking it and refreshing lets downloadDoumentUI and the observers
                    // draw progress without starting or pausing anything.
                    loadStateMap.put(documetnEntity.getMsgId(), true);
                    notifyDataSetChanged();
                } else {
                    // Otherwise the click opens, pauses, resumes or starts the download, and the
                    // message is marked so later binds keep drawing its download controls.
                    openOrDownloadDocumentFile(documetnEntity, docId, savePath, lightPicRId, grayPicRId);
                    loadStateMap.put(documetnEntity.getMsgId(), true);
                }
            }
        });
        // History messages get no menu because createMenuDialog returns early for them.
        documentViewHolder.document_rl.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("file", documetnEntity, -1);
                return true;
            }
        });
        documentViewHolder.documentNameView.setText(documetnEntity.getFileName());
    }

    /**
     * 打开或者下载文档文件
     * 
     * @param entity
     * @param docId
     * @param savePath
     * @param lightPicRId
     * @param grayPicRId
     */
    private void openOrDownloadDocumentFile(final PublicNoMsg entity, final String docId, final String savePath,
            final int lightPicRId, final int grayPicRId) {
        // Status stays at -100 when no downloader is stored for the document, so that case falls
        // through to loadFile.
        Downloader downloader = downloadManager.getDownloadByDocId(entity.getDocId());
        int status = -100;
        if (downloader != null) {
            status = downloader.getDownloadStatus();
        }
        // Branches by status: 1 with the file on disk opens it; 0 pauses the known task; 3 starts
        // a new task for the same document; any other value, including -100 or 1 with the file
        // gone, goes to loadFile.
        if (new File(savePath).exists() && status == 1) {
            PubSubUtil.openDocFromLocal(context, savePath);
        } else if (status == 0) {
            if (taskMap.containsKey(entity.getDocId())) {
                // The pause is skipped when this adapter has no task id for the document, e.g. for
                // a downloader stored by an earlier adapter instance.
                downloadManager.pause((int) taskMap.get(docId));
            }
        } else if (status == 3) {

            // The parameters mirror loadFile's, and the new task id replaces any old one in
            // taskMap so later pauses address the running task.
            MPEDMDownloadParams downLoadParam = new MPEDMDownloadParams();
            downLoadParam.setDocId(docId);
            downLoadParam.setRequestType(0);
            downLoadParam.setSavePath(savePath);
            downLoadParam.setRequetsTokenUrl(PubSubConstants.getTokeUrl(context));

            int taskId = downloadManager.start(downLoadParam);
            taskMap.put(docId, taskId);
            // The observer is registered for the new task id and tied to the holder the shared
            // field points at now.
            registerDownLoadObserver(entity, documentViewHolder, lightPicRId, grayPicRId, taskId);

            // Status can only be 3 when a downloader was found above, because the default is -100.
            // So this dereference runs only on a non-null downloader. The new task id is
            // stored in taskMap here, as in loadFile.
            downloader.setDownloadStatus(0);
            MPDownloadDBHelper.getInstance(context).updateDownloader(downloader);
        } else {
            LogTools.d(TAG, "add entity id: " + entity.getMsgId());
            loadFile(entity, documentViewHolder, lightPicRId, grayPicRId, docId, savePath);
        }
    }
    

    /**
     * 刷新ui状态，主要是控制下载进度条
     * @param entity
     * @param docId
     * @param savePath
     * @param lightPicRId
     * @param grayPicRId
     */
    private void downloadDoumentUI(final PublicNoMsg entity, final String docId, final String savePath,
            final int lightPicRId, final int grayPicRId) {
        // 在此根据loadStateMap列表，来控制滑动listview时，正在加载文件是否要显示暂停键和进度条
        if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())) {
            // Without a downloader the status stays 0, so the row shows 0 progress and loadFile
            // starts the task when none is known.
            Downloader downloader = downloadManager.getDownloadByDocId(docId);
            int status = 0;
            if (downloader != null) {
                status = downloader.getDownloadStatus();
            }
            // Marked rows always hide the unread marker, since the user has already clicked them.
            documentViewHolder.iButton_marker.setVisibility(View.GONE);
            if (status == 3) { // Pause and continue
                documentViewHolder.playBtn.setVisibility(View.VISIBLE);
                documentViewHolder.pauseBtn.setVisibility(View.GONE);
                // Progress is a percentage, e.g. 512 of 2048 bytes gives 25; the 100L keeps the
                // product in long arithmetic, and the file size must be non-zero because integer
                // division by zero throws.
                int progress = (int) (downloader.getCompleteSize() * 100L / downloader.getFileSize());
                documentViewHolder.progressBar.setVisibility(View.VISIBLE);
                documentViewHolder.progressBar.setProgress(progress);
            } else if (new File(savePath).exists() && status == 1) { // local exist file
                // A finished download with the file on disk shows the light icon and no controls.
                documentViewHolder.iButton_file.setBackgroundResource(lightPicRId);
                documentViewHolder.playBtn.setVisibility(View.GONE);
                documentViewHolder.pauseBtn.setVisibility(View.GONE);
                documentViewHolder.progressBar.setVisibility(View.GONE);
            } else if (status == 0) {
                documentViewHolder.playBtn.setVisibility(View.GONE);
                // For status 0 the gray icon and progress bar show, with saved progress when a
                // downloader exists and 0 otherwise.
                documentViewHolder.iButton_file.setBackgroundResource(grayPicRId);
                documentViewHolder.progressBar.setVisibility(View.VISIBLE);
                if (downloader != null) {
                    int progress = (int) (downloader.getCompleteSize() * 100L / downloader.getFileSize());
                    documentViewHolder.progressBar.setProgress(progress);
                } else {
                    documentViewHolder.progressBar.setProgress(0);
                }
                // When no task id is known here, loadFile starts the task and attaches an observer
                // so the bar moves.
                if (!taskMap.containsKey(docId)) {
                    loadFile(entity, documentViewHolder, lightPicRId, grayPicRId, docId, savePath);
                }
            }
        }
    }

    /**
     * 针对文档消息，判断是否是历史已读；
     * 查看当前列表中相同ID的文档消息，遍历查看是否存在已读消息；
     * 实现效果为，当点击putsub详情页中某个文档消息时，如果文档的loadState被置为isReaded，
     * 则滑动listview的其余文档消息也会随之变为已读；
     * 
     * @param publicNoMsg
     * @return
     */
    private boolean isHasReadHistory(final PublicNoMsg publicNoMsg) {
        // Scans the whole list for any message sharing this one's server id that already has a
        // load state; the scan runs on each bind of an unread document, so its cost grows with
        // list length.
        boolean isReadedfound = false;
        if (publicNoMsg != null && chatMsgEntityList != null && chatMsgEntityList.size() >= 1) {

            String serverId = PubSubUtil.getServerMsgId(publicNoMsg);
            PublicNoMsg msg = null;
            for (int i = 0; i < chatMsgEntityList.size(); i++) {
                msg = chatMsgEntityList.get(i);
                if (serverId.equals(PubSubUtil.getServerMsgId(msg))
                        && !TextUtils.isEmpty(msg.getLoadState())) {
                    isReadedfound = true;
                    break;
                }
            }
        }
        return isReadedfound;
    }

    /**
     * 点击文档消息时，刷新其余同ID服务号消息状态为已读
     * 
     * @param publicNoMsg
     */
    private void refreshDoucemetnState(final PublicNoMsg publicNoMsg) {
        // Marks every message with the same server id as read, then refreshes once so all visible
        // duplicates lose their marker. A null entry stops the loop and returns without the
        // refresh.
        if (publicNoMsg != null && chatMsgEntityList != null && chatMsgEntityList.size() >= 1) {
            PublicNoMsg msg = null;
            String serverId = PubSubUtil.getServerMsgId(publicNoMsg);
            for (int i = 0; i < chatMsgEntityList.size(); i++) {
                msg = chatMsgEntityList.get(i);
                if (msg == null) {
                    return;
                }
                if (serverId.equals(PubSubUtil.getServerMsgId(msg))) {
                    msg.setLoadState("isReaded");
                    // The set call writes back the same object already changed by setLoadState.
                    chatMsgEntityList.set(i, msg);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 进行文档下载
     * 
     * @param entity
     * @param docId
     * @param savePath
     */
    public void loadFile(final PublicNoMsg entity, final DocumentViewHolder documentViewHolder,
            final int lightPicRId, final int grayPicRId, final String docId, final String savePath) {
        // Returns without doing anything when there is no token URL or no document id.
        if (PubSubConstants.getTokeUrl(context) == null || docId == null) {
            return;
        }
        MPEDMDownloadParams downLoadParam = new MPEDMDownloadParams();
        downLoadParam.setDocId(docId);
        downLoadParam.setRequestType(0);
        downLoadParam.setSavePath(savePath);
        downLoadParam.setRequetsTokenUrl(PubSubConstants.getTokeUrl(context));
        // A task is started only when none is known for the document, so repeated binds reuse the
        // id in taskMap; an observer is registered on that id each time.
        if (!taskMap.containsKey(docId)) {
            int taskId = downloadManager.start(downLoadParam);
            taskMap.put(docId, taskId);
        }
        registerDownLoadObserver(entity, documentViewHolder, lightPicRId, grayPicRId, taskMap.get(docId));

    }

    /**
     * 注册下载任务观查者
     * 
     * @param entity
     * @param documentViewHolder
     * @param lightPicRId
     * @param grayPicRId
     * @param taskId
     */
    public void registerDownLoadObserver(final PublicNoMsg entity, final DocumentViewHolder documentViewHolder,
            final int lightPicRId, final int grayPicRId, int taskId) {
        // The observer captures the message and holder given at registration. It changes views
        // only while the message is marked in loadStateMap, but always clears the task entry on
        // success or failure.
        MPDownloadObserver observer = new MPDownloadObserver() {
            @Override
            public void onProgress(Downloader mDownloader, int progress) {
                super.onProgress(mDownloader, progress);
                if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())) {
                    documentViewHolder.pauseBtn.setVisibility(View.VISIBLE);
                    documentViewHolder.playBtn.setVisibility(View.GONE);
                    documentViewHolder.progressBar.setVisibility(View.VISIBLE);
                    // The bar's max is set to 100 because progress arrives as a percentage.
                    documentViewHolder.progressBar.setMax(100);
                    documentViewHolder.progressBar.setProgress(progress);
                }
            }

            @Override
            public void onSuccess(Downloader mDownloader) {
                super.onSuccess(mDownloader);
                // The downloader's document id must match this message's before the row is
                // changed, since several messages can share a document.
                if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())
                        && mDownloader.getDocId().equals(entity.getDocId())) {
                    documentViewHolder.iButton_file.setBackgroundResource(lightPicRId);
                    documentViewHolder.playBtn.setVisibility(View.GONE);
                    documentViewHolder.pauseBtn.setVisibility(View.GONE);
                    documentViewHolder.progressBar.setVisibility(View.GONE);
                    loadStateMap.remove(entity.getMsgId());
                }
                // Clearing the task id lets the next click reach openOrDownloadDocumentFile, which
                // opens the file once status 1 and the file are present.
                taskMap.remove(mDownloader.getDocId());
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(Downloader mDownloader, int errorCode, String errorMsg) {
                super.onFailed(mDownloader, errorCode, errorMsg);
                if (loadStateMap.containsKey(entity.getMsgId()) && loadStateMap.get(entity.getMsgId())
                        && mDownloader.getDocId().equals(entity.getDocId())) {
                    // A failed download shows the gray icon with no controls; unlike success, no
                    // refresh follows here.
                    documentViewHolder.iButton_file.setBackgroundResource(grayPicRId);
                    documentViewHolder.playBtn.setVisibility(View.GONE);
                    documentViewHolder.pauseBtn.setVisibility(View.GONE);
                    documentViewHolder.progressBar.setVisibility(View.GONE);
                    loadStateMap.remove(entity.getMsgId());
                }
                taskMap.remove(mDownloader.getDocId());
            }

            @Override
            public void onPause(Downloader mDownloader) {
                super.onPause(mDownloader);
                // Pause and start only trigger a refresh, after which downloadDoumentUI redraws
                // the row from the stored downloader status.
                notifyDataSetChanged();
            }

            @Override
            public void onStart(Downloader mDownloader) {
                super.onStart(mDownloader);
                notifyDataSetChanged();
            }
        };
        // The immediate refresh lets downloadDoumentUI show the bar before the first progress
        // event.
        downloadManager.registerDataSetObserver(taskId, observer);
        notifyDataSetChanged();

    }

    private View viewImage(View contentView, final PublicNoMsg entity, int position) {
        // IMAGE_TO marks an image the user sent, shown in the right-side layout; every other
        // content type uses the left-side layout.
        if ("IMAGE_TO".equals(entity.getContentType())) {
            View v = contentView;
            // Image rows keep their holder under keyed tags, one per side, so each side reuses
            // only its own layout. Their plain tag stays null, so other builders never take an
            // image row.
            if (v != null && v.getTag(R.id.pub_no_image_tag_one) instanceof ImageViewHolder) {
                imageViewHolder = (ImageViewHolder) v.getTag(R.id.pub_no_image_tag_one);
            } else {
                v = mInflater.inflate(R.layout.pub_sub_chat_image_item_right, null);
                imageViewHolder = new ImageViewHolder();
                imageViewHolder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
                imageViewHolder.ivContent = (ImageView) v.findViewById(R.id.chatcontent_iv_right);
                imageViewHolder.headImage = (ImageView) v.findViewById(R.id.iv_userhead);
                imageViewHolder.fialedImageView =
                        (ImageView) v.findViewById(R.id.chat_msg_send_fail_iv);
                imageViewHolder.sendingBar =
                        (ProgressBar) v.findViewById(R.id.chat_msg_sending_bar);
                // The failure icon's tag is the sending bar, so its click handler can reach the
                // bar without the holder.
                imageViewHolder.fialedImageView.setTag(imageViewHolder.sendingBar);
                v.setTag(R.id.pub_no_image_tag_one, imageViewHolder);
            }
            // The message is stored in the holder so inflatImageView can reload this row's
            // pictures when scrolling stops.
            imageViewHolder.entity = entity;
            bindImageToData(entity, position);
            return v;
        } else {
            View v = contentView;
            if (v != null && v.getTag(R.id.pub_no_image_tag_two) instanceof ImageViewHolder) {
                imageViewHolder = (ImageViewHolder) v.getTag(R.id.pub_no_image_tag_two);
            } else {
                v = mInflater.inflate(R.layout.pub_sub_chat_image_item_left, null);
                imageViewHolder = new ImageViewHolder();
                imageViewHolder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
                imageViewHolder.ivContent = (ImageView) v.findViewById(R.id.chatcontent_iv_left);
                imageViewHolder.headImage = (ImageView) v.findViewById(R.id.iv_userhead);
                imageViewHolder.ivContent.setTag(imageViewHolder.ivContent);
                v.setTag(R.id.pub_no_image_tag_two, imageViewHolder);
            }
            imageViewHolder.entity = entity;
            bindImgeFromData(entity);
            return v;
        }

    }

    private void bindImgeFromData(final PublicNoMsg formEntity) {
        // The long click offers share and delete for a received image.
        imageViewHolder.ivContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("image", formEntity, -1);
                return true;
            }
        });
        final String imageUrl = formEntity.getPicUrl();

        // Opens the full-screen viewer with the remote picture URL of this message.
        imageViewHolder.ivContent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageURLViewActivity.class);
                intent.putExtra("PUBSUB_DETAIL_IMAGE_URL", formEntity.getPicUrl());
                context.startActivity(intent);
            }
        });
        ImageLoader.getInstance().displayImage(publicNoHeadUrl, imageViewHolder.headImage, pubsubOptionsHeader);
        // While the list scrolls only the head image loads; the picture is filled in by
        // inflatImageView when scrolling stops.
        if (!isSrolling) {
            if (imageUrl != null && imageUrl.trim().length() > 0) {
                ImageLoader.getInstance().displayImage(imageUrl, imageViewHolder.ivContent, mOptionsPictureDefult);
            }
        }
        String sendTime = formEntity.getTime();
        // The time falls back to the creation time only when time is null; a blank time is kept
        // and then hides the view.
        if(sendTime==null){
            sendTime = formEntity.getCreateTime();
        }
        if(sendTime != null && sendTime.trim().length() > 0){
            imageViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            imageViewHolder.tvSendTime.setText(sendTime);
        }else{
            imageViewHolder.tvSendTime.setVisibility(View.GONE);
        }
    }

    private void bindImageToData(final PublicNoMsg itemEntity, final int position) {
        // SENDING shows the bar, FAIL the failure icon and SUCCEED neither; any other value,
        // including null, leaves both views as the recycled row had them.
        if (itemEntity.getSendState() != null && "SENDING".equals(itemEntity.getSendState())) {
            imageViewHolder.sendingBar.setVisibility(View.VISIBLE);
            imageViewHolder.fialedImageView.setVisibility(View.GONE);
        } else if (itemEntity.getSendState() != null && "FAIL".equals(itemEntity.getSendState())) {
            imageViewHolder.sendingBar.setVisibility(View.GONE);
            imageViewHolder.fialedImageView.setVisibility(View.VISIBLE);
        } else if (itemEntity.getSendState() != null && "SUCCEED".equals(itemEntity.getSendState())) {
            imageViewHolder.sendingBar.setVisibility(View.GONE);
            imageViewHolder.fialedImageView.setVisibility(View.GONE);
        }

        // Tapping the failure icon asks for confirmation before resending this message at this
        // position.
        imageViewHolder.fialedImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView failImage = (ImageView) v;
                ProgressBar sendingProgressBar = (ProgressBar) failImage.getTag();
                createAlertDialog(sendingProgressBar, failImage, itemEntity.getMsgId(), position);

            }
        });
        imageViewHolder.ivContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // An outgoing image's menu offers only delete, from the IMAGE_TO entry.
                createMenuDialog("IMAGE_TO", itemEntity, -1);
                return true;
            }
        });

        imageViewHolder.ivContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageURLViewActivity.class);
                intent.putExtra("PUBSUB_DETAIL_IMAGE_URL", "file://" + itemEntity.getPicUrl());
                context.startActivity(intent);
            }
        });

        String sendTime = itemEntity.getTime();

        if (sendTime != null && sendTime.trim().length() > 0) {
            imageViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            imageViewHolder.tvSendTime.setText(sendTime);
        } else {
            imageViewHolder.tvSendTime.setVisibility(View.GONE);
        }

        // Outgoing rows always show the current user's head image.
        ImageLoader.getInstance().displayImage(selfHeadUrl, imageViewHolder.headImage, selfOptionsHeader);
        if (!isSrolling) {
            String imageUrl = itemEntity.getPicUrl(); // 发送的部分

            if (imageUrl != null && imageUrl.trim().length() > 0) {
                ImageLoader.getInstance().displayImage("file://" + imageUrl, imageViewHolder.ivContent,
                        mOptionsPictureDefult);
            }

        }
    }

    private View viewText(View contentView, final PublicNoMsg entity, final int position) {

        String type = entity.getContentType();
        View v = contentView;
        // TEXT_FROM means received text, shown on the left; TEXT_TO means sent text, shown on the
        // right. For any other content type the convertView comes back unbound.
        if ("TEXT_FROM".equals(type)) {
            if (v != null && v.getTag() instanceof TextFromViewHolder) {
                textFromViewHolder = (TextFromViewHolder) v.getTag();
            } else {
                v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_left, null);
                textFromViewHolder = new TextFromViewHolder();
                textFromViewHolder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
                textFromViewHolder.tvContent = (TextView) v.findViewById(R.id.tv_chatcontent);
                textFromViewHolder.headImage = (ImageView) v.findViewById(R.id.iv_userhead);
                v.setTag(textFromViewHolder);
            }
            bindTextFromData(entity);

        } else if ("TEXT_TO".equals(type)) {

            if (v != null && v.getTag() instanceof TextToViewHolder) {
                textToViewHolder = (TextToViewHolder) v.getTag();
            } else {
                v = mInflater.inflate(R.layout.pub_sub_chat_msg_item_right, null);
                textToViewHolder = new TextToViewHolder();
                textToViewHolder.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
                textToViewHolder.tvContent = (TextView) v.findViewById(R.id.tv_chatcontent);
                textToViewHolder.ivAnimated = (GifImageView) v.findViewById(R.id.iv_animated);
                textToViewHolder.headImage = (ImageView) v.findViewById(R.id.iv_userhead);
                textToViewHolder.fialedImageView =
                        (ImageView) v.findViewById(R.id.chat_msg_send_fail_iv);
                textToViewHolder.sendingBar =
                        (ProgressBar) v.findViewById(R.id.chat_msg_sending_bar);
                // As in the image rows, the failure icon carries the sending bar as its tag for
                // the resend dialog.
                textToViewHolder.fialedImageView.setTag(textToViewHolder.sendingBar);
                v.setTag(textToViewHolder);
            }
            bindTextToData(entity, position);

        }

        return v;
    }

    private void bindTextToData(final PublicNoMsg entity, final int position) {

        // The send-state rules match bindImageToData: SENDING, FAIL and SUCCEED set the bar and
        // icon, other values leave them unchanged.
        if (entity.getSendState() != null && "SENDING".equals(entity.getSendState())) {
            textToViewHolder.sendingBar.setVisibility(View.VISIBLE);
            textToViewHolder.fialedImageView.setVisibility(View.GONE);
        } else if (entity.getSendState() != null && "FAIL".equals(entity.getSendState())) {
            textToViewHolder.sendingBar.setVisibility(View.GONE);
            textToViewHolder.fialedImageView.setVisibility(View.VISIBLE);
        } else if (entity.getSendState() != null && "SUCCEED".equals(entity.getSendState())) {
            textToViewHolder.sendingBar.setVisibility(View.GONE);
            textToViewHolder.fialedImageView.setVisibility(View.GONE);
        }

        textToViewHolder.fialedImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                ImageView faileImage = (ImageView) v;
                ProgressBar progressBar = (ProgressBar) faileImage.getTag();
                createAlertDialog(progressBar, faileImage, entity.getMsgId(), position);
            }
        });

        // Long clicks on either the animated image or the text open the text menu, where
        // createMenuDialog drops copy for animated faces.
        textToViewHolder.ivAnimated.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("text", entity, -1);

                return true;
            }
        });

        textToViewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("text", entity, -1);

                return true;
            }
        });

        String sendTime = entity.getTime();

        if (sendTime != null && sendTime.trim().length() > 0) {
            textToViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            textToViewHolder.tvSendTime.setText(sendTime);
        } else {
            textToViewHolder.tvSendTime.setVisibility(View.GONE);
        }
        String msg = entity.getText();

        if (msg != null && msg.trim().length() > 0) {
            /** 发送的信息 **/
            String animatedFaceKey =
                    FaceConversionUtil.getInstace().isAnimatedFace(entity.getText());
            // A non-empty key from isAnimatedFace switches the row to the GIF view using the
            // expression resource for that key; otherwise the text is turned into a span string
            // with inline expressions and shown in the text view.
            if (!TextUtils.isEmpty(animatedFaceKey)) {
                int id =
                        FaceConversionUtil.getInstace().getExpressionResId(context,
                                animatedFaceKey);
                textToViewHolder.ivAnimated.setVisibility(View.VISIBLE);
                textToViewHolder.tvContent.setVisibility(View.GONE);
                textToViewHolder.ivAnimated.setBackgroundResource(id);
            } else {
                SpannableString str =
                        FaceConversionUtil.getInstace().getExpressionString(context,
                                entity.getText());
                textToViewHolder.ivAnimated.setVisibility(View.GONE);
                textToViewHolder.tvContent.setVisibility(View.VISIBLE);
                textToViewHolder.tvContent.setText(str);
            }
        } else {
            // A null or blank message clears the text view so a recycled row does not show old
            // text.
            textToViewHolder.tvContent.setText("");
        }

        ImageLoader.getInstance().displayImage(selfHeadUrl, textToViewHolder.headImage, selfOptionsHeader);
    }

    private void bindTextFromData(final PublicNoMsg entity) {
        // Creation time is preferred and loses everything up to and including its first dash, e.g.
        // "x-y z" becomes "y z"; with no dash indexOf is -1 and the whole string is kept. An empty
        // creation time falls back to time.
        String sendTime = entity.getCreateTime();
        if(TextUtils.isEmpty(sendTime)){
            sendTime = entity.getTime();
        } else {
            int indexNum = sendTime.indexOf("-");
            sendTime = sendTime.substring(indexNum+1);
        }
        if (!TextUtils.isEmpty(sendTime)) {
            textFromViewHolder.tvSendTime.setVisibility(View.VISIBLE);
            textFromViewHolder.tvSendTime.setText(sendTime);
        } else {
            textFromViewHolder.tvSendTime.setVisibility(View.GONE);
        }
        String msg = entity.getText();
        // Received text is always converted for inline expressions; unlike sent text it never uses
        // the animated view.
        if (msg != null && msg.trim().length() > 0) {
            SpannableString str =
                    FaceConversionUtil.getInstace().getExpressionString(context,
                            entity.getText());
            textFromViewHolder.tvContent.setText(str);
        } else {
            textFromViewHolder.tvContent.setText("");
        }
        textFromViewHolder.tvContent.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                createMenuDialog("text", entity, -1);
                return true;
            }
        });
        // Received rows show the account head image.
        ImageLoader.getInstance().displayImage(publicNoHeadUrl, textFromViewHolder.headImage, pubsubOptionsHeader);
    }

    private void setHxBizCodeText(String hxBizCode, int position) {
        // Does nothing until a notice row has been built, since the text goes into
        // noticeViewHolder.
        if (noticeViewHolder != null) {
            String mNodeName = "";
            if (pubsubVO != null) {
                mNodeName = pubsubVO.getName();
            }
            String bizText = "";
            // Known event codes map to a formatted message with the account name, or an empty name
            // when no account is set; any other code shows empty text.
            if ("BLACKLISTED".equals(hxBizCode)) {
                bizText =
                        String.format(context.getString(R.string.pub_sub_server_add_blacklist),
                                mNodeName);
            } else if ("UNSUBSCRIBED".equals(hxBizCode)) {
                bizText =
                        String.format(context.getString(R.string.pub_sub_server_cancelled_follow),
                                mNodeName);
            } else if ("SUBSCRIBED".equals(hxBizCode)) {
                bizText =
                        String.format(context.getString(R.string.pub_sub_server_follow),
                                mNodeName);
            }
            noticeViewHolder.tvNoticeText.setText(bizText);
            // Only when the notice is the last row does the host hear of the event code, so
            // earlier notices never reach doGoneView.
            if (chatMsgEntityList.size() - 1 == position) {
                mdAction.doGoneView(hxBizCode);
            }
        }
    }

    private View viewNews(View contentView, final PublicNoMsg entity) {
        List<News> newsList = entity.getNewsList();
        // More than one news item uses the multi-item layout; otherwise the first item uses the
        // single layout, so an empty list throws IndexOutOfBoundsException at get(0).
        if (newsList.size() > 1) {
            View cv = contentView;
            if (cv != null && cv.getTag() instanceof NewsViewHolder) {
                newsViewHolder = (NewsViewHolder) cv.getTag();
                // Children are removed first because bindMoreNewsData appends one child per item;
                // without it a reused row would keep the previous message's items.
                newsViewHolder.group_view.removeAllViews();
            } else {
                cv = mInflater.inflate(R.layout.pub_sub_chat_msg_item_many_middle_news, null);
                newsViewHolder = new NewsViewHolder();
                newsViewHolder.tv_sendtime =
                        (TextView) cv.findViewById(R.id.many_news_middle_sendtime_tv);
                newsViewHolder.group_view =
                        (LinearLayout) cv.findViewById(R.id.many_middle_news_group_view);
                cv.setTag(newsViewHolder);
            }
            // Stored so the scroll reload can read the news list of the message now in this row.
            newsViewHolder.entity = entity;
            bindMoreNewsData(newsList, entity);

            return cv;
        } else {
            final News news = newsList.get(0);
            View cv = contentView;
            if (cv != null && cv.getTag() instanceof SingleNewsViewHolder) {
                sNewsHolder = (SingleNewsViewHolder) cv.getTag();
            } else {
                sNewsHolder = new SingleNewsViewHolder();
                cv = mInflater.inflate(R.layout.pub_sub_chat_msg_item_single_middle_news, null);
                sNewsHolder.singleNewsBodyView =
                        (LinearLayout) cv
                                .findViewById(R.id.single_news_content_display_layout);
                sNewsHolder.tv_sendtime =
                        (TextView) cv.findViewById(R.id.single_news_middle_sendtime_tv);
                sNewsHolder.tv_createtime =
                        (TextView) cv.findViewById(R.id.chat_news_single_createtime_tv);
                sNewsHolder.title_tv = (TextView) cv.findViewById(R.id.chat_news_single_title_tv);
                sNewsHolder.date_tv = (TextView) cv.findViewById(R.id.chat_news_single_date_tv);
                sNewsHolder.imageView =
                        (ImageView) cv.findViewById(R.id.chat_news_single_imageview);
                sNewsHolder.conent_tv = (TextView) cv.findViewById(R.id.chat_news_single_text);
                sNewsHolder.summary_tv =
                        (TextView) cv.findViewById(R.id.chat_news_single_summary_tv);
                cv.setTag(sNewsHolder);
            }
            sNewsHolder.entity = entity;
            bindSingleNewsData(news,entity);

            return cv;
        }
    }

    /**
     * 绑定单图文数据，历史消息首行显示创建时间
     * 
     * @param news
     * @param entity
     */
    private void bindSingleNewsData(final News news, final PublicNoMsg entity) {
        sNewsHolder.singleNewsBodyView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Index 0 lets getShareExtendData take the title from the only news item.
                createMenuDialog("single_news",entity,0);
                return true;
            }
        });
        sNewsHolder.singleNewsBodyView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Items without a link do nothing on click.
                if (news.getHref() != null) {
                    PublicNoMsgAdapter.this.startNewsDetailsActivity(entity, news, 0);
                }
            }
        });
        // History messages show the creation time at the top and hide the date; other messages
        // show the send time at the top and the creation time as the date.
        if (entity.isHistory()) {
            sNewsHolder.tv_createtime.setVisibility(View.VISIBLE);
            sNewsHolder.tv_createtime.setText(entity.getCreateTime());
        }
        String sendTime = entity.getTime();
        if (sendTime != null && sendTime.trim().length() > 0 && !entity.isHistory()) {
            sNewsHolder.tv_sendtime.setVisibility(View.VISIBLE);
            sNewsHolder.tv_sendtime.setText(sendTime);
        } else {
            sNewsHolder.tv_sendtime.setVisibility(View.GONE);
        }
        String imageUrl = news.getNewsPicUrl();
        imageUrl = PubSubUtil.getDecodeNewsUrl(imageUrl);
        // Any non-null decoded URL takes the picture layout with a summary; a null URL takes the
        // text-only layout with the description in the body.
        if (imageUrl != null && imageUrl.trim().length() >= 0) {
            sNewsHolder.imageView.setVisibility(View.VISIBLE);
            sNewsHolder.summary_tv.setVisibility(View.VISIBLE);
            sNewsHolder.conent_tv.setVisibility(View.GONE);
            if (!isSrolling) {
                ImageLoader.getInstance().displayImage(imageUrl, sNewsHolder.imageView,
                        mOptionsPictureDefult);
            }

            sNewsHolder.summary_tv.setText(news.getDescription());
        } else {
            sNewsHolder.imageView.setVisibility(View.GONE);
            sNewsHolder.summary_tv.setVisibility(View.GONE);
            sNewsHolder.conent_tv.setVisibility(View.VISIBLE);
            sNewsHolder.conent_tv.setText(news.getDescription());
        }

        sNewsHolder.title_tv.setText(news.getNewsTitle());
        if(entity.isHistory()){
            sNewsHolder.date_tv.setVisibility(View.GONE);
        } else {
            sNewsHolder.date_tv.setText(entity.getCreateTime());
        }
    }

    /**
     * 绑定多图文数据，首条为标题项，其余为正文项
     * 
     * @param newsList
     * @param entity
     */
    private void bindMoreNewsData(List<News> newsList, final PublicNoMsg entity) {
        // The send time shows only for non-history messages with a non-blank time.
        String sendTime = entity.getTime();
        if (sendTime != null && sendTime.trim().length() > 0 && !entity.isHistory()) {
            newsViewHolder.tv_sendtime.setVisibility(View.VISIBLE);
            newsViewHolder.tv_sendtime.setText(sendTime);
        } else {
            newsViewHolder.tv_sendtime.setVisibility(View.GONE);
        }
        int size = newsList.size();
        for (int i = 0; i < size; i++) {
            final int index = i;
            final News news = newsList.get(i);
            String text = news.getNewsTitle();
            String imageUrl = news.getNewsPicUrl();
            imageUrl = PubSubUtil.getDecodeNewsUrl(imageUrl);
            View middleNewItem;
            // The first item uses the head-title layout with its own picture and, for history
            // messages, the creation time; each later item uses the body layout.
            if (i == 0) {
                middleNewItem = mInflater.inflate(R.layout.pub_sub_item_for_chat_msg_many_news_headtitle, null);
                middleNewItem.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Pressing the whole group shows the long-clicked item as part of one
                        // message.
                        newsViewHolder.group_view.setPressed(true);
                        createMenuDialog("news", entity, index);
                        return true;
                    }
                });
                TextView newsTimeTv = (TextView) middleNewItem.findViewById(R.id.chat_middle_news_head_time_tv);
                TextView textview = (TextView) middleNewItem.findViewById(R.id.chat_middle_news_head_tv);
                textview.setText(text);
                ImageView imageView = (ImageView) middleNewItem.findViewById(R.id.chat_middle_news_head_image);
                if (!isSrolling && imageUrl != null) {
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, mOptionsPictureDefult);
                }
                if (entity.isHistory()) {
                    newsTimeTv.setVisibility(View.VISIBLE);
                    newsTimeTv.setText(entity.getCreateTime());
                }
            } else {
                middleNewItem = mInflater.inflate(R.layout.pub_sub_item_for_chat_msg_many_news_body, null);
                // 最后一项使用底部背景
                if (i == size - 1) {
                    middleNewItem.setBackgroundResource(R.drawable.pub_sub_chat_news_middle_item_bottom_bg_selector);
                    middleNewItem.setPadding(Utils.dip2px(App.getInstance(), 12.0F), 0,
                            Utils.dip2px(App.getInstance(), 12.0F), Utils.dip2px(App.getInstance(), 12.0F));
                }
                TextView textview = (TextView) middleNewItem.findViewById(R.id.chat_middle_news_body_tv);
                textview.setText(text);
                ImageView imageView = (ImageView) middleNewItem.findViewById(R.id.chat_middle_news_body_image);
                if (!isSrolling) {
                    if (imageUrl != null && imageUrl.trim().length() >= 0) {
                        ImageLoader.getInstance().displayImage(imageUrl, imageView, mOptionsPictureDefult);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
            }
            // Each item's menu and click carry its own index, which startNewsDetailsActivity
            // passes on as the chosen item.
            middleNewItem.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    newsViewHolder.group_view.setPressed(true);
                    createMenuDialog("news", entity, index);
                    return true;
                }
            });
            middleNewItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (news.getHref() != null) {
                        startNewsDetailsActivity(entity, news, index);
                    }
                }
            });
            // Children are added in list order, so loadImageForMoreNewsItem can pair child k with
            // news item k.
            newsViewHolder.group_view.addView(middleNewItem);
        }
    }

    /**
     * Holders cache the views found once after inflating, so rebinding a reused row skips
     * findViewById.
     */
    private class TextFromViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public ImageView headImage;

    }

    private class NoticeViewHolder {
        public TextView tvSendTime;
        public TextView tvNoticeText;
    }


    /**
     * Besides views, keeps the bound message so the scroll reload can find its news items.
     */
    private class NewsViewHolder {
        public TextView tv_sendtime;// 发送时间
        public LinearLayout group_view;// 多图文布局
        public PublicNoMsg entity;
    }

    private class SingleNewsViewHolder {
        public TextView tv_sendtime;// 发送时间
        public LinearLayout singleNewsBodyView;
        public TextView title_tv;
        public TextView date_tv;
        public ImageView imageView;
        public TextView conent_tv;
        public TextView summary_tv;
        public TextView tv_createtime;// 创建时间
        public PublicNoMsg entity;
    }

    private class TextToViewHolder {
        public TextView tvSendTime;
        public TextView tvContent;
        public ImageView headImage;
        public ProgressBar sendingBar;
        public ImageView fialedImageView;
        public GifImageView ivAnimated;
    }

    /**
     * Used for both sides; the sending bar and failure icon are set only on the outgoing layout.
     */
    private class ImageViewHolder {
        public TextView tvSendTime;
        public ImageView headImage;
        public ImageView ivContent;
        public ProgressBar sendingBar;
        public ImageView fialedImageView;
        public PublicNoMsg entity;
    }

    private class VideoViewHolder {
        public TextView sendTimeTv;
        public ImageView headerImg;
        public TextView videoTitleTv;
        public ImageView backGroundImg;
        public ImageView playBtnImg;
        public TextView videoLength;
    }

    private class AudioViewHolder {
        public TextView sendTimeTv;
        public ImageView headerImg;
        public TextView audioTitleTv;
        public ImageView backGroundImg;
        public ImageView playBtnImg;
    }

    /**
     * Is set as the tag of the row, the clickable layout and both buttons, letting any of them
     * lead back to the same holder.
     */
    private class DocumentViewHolder {
        public TextView tvSendTime;
        public ImageView headImage;
        public TextView documentNameView;
        public RelativeLayout document_rl;
        public ImageButton iButton_file;
        public ImageButton iButton_marker;
        public ProgressBar progressBar;
        public ImageButton pauseBtn;
        public ImageButton playBtn;
    }

    /**
     * Confirming shows the sending bar and hides the failure icon at once, before reSendMessage
     * reports the outcome; cancel only closes the dialog.
     */
    public void createAlertDialog(final ProgressBar sendingBar, final ImageView fialedImageView,
            final String mesId, final int position) {
        new AlertDialog.Builder(context)
                .setIcon(null)
                .setTitle(R.string.chat_resend_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendingBar.setVisibility(View.VISIBLE);
                        fialedImageView.setVisibility(View.GONE);
                        LogTools.i("### mesId that be resend  is###", mesId);
                        mdAction.reSendMessage(mesId, position);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    private void createMenuDialog(final String type, final PublicNoMsg publicNoMsg, final int index) {
        // History messages get no menu.
        if(publicNoMsg.isHistory()){
            return;
        }
        String[] itemsTemp = dialogMenuMap.get(type);
        if (type.equals("text")) {
            // Animated-face text cannot be copied, so its menu is narrowed to share and delete.
            String animatedFaceKey = FaceConversionUtil.getInstace().isAnimatedFace(publicNoMsg.getText());
            if (!TextUtils.isEmpty(animatedFaceKey)) {
                itemsTemp = new String[] { shared, delete };
            }
        }
        // The listener reads its own copy of the labels, so which index maps to which action
        // cannot change after the dialog is shown.
        final String[] items = itemsTemp.clone();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped label is compared with each action label; delete and copy go to the
                // host, share and email to PubSubUtil.
                if (delete.equals(items[which])) {
                    mdAction.doDelete(publicNoMsg);
                } else if (copy.equals(items[which])) {
                    mdAction.doCopy(publicNoMsg.getText());
                } else if (shared.equals(items[which])) {
                    PubSubUtil.shared(context, publicNoMsg.getMsgId(),getShareExtendData(index, publicNoMsg,type));
                } else if (email.equals(items[which])) {
                    PubSubUtil.sharedVedioAudio(context, publicNoMsg, pubsubVO);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog title is the account name, so pubsubVO must have been set through
        // setOtherData.
        dialog.setTitle(pubsubVO.getName());
        dialog.show();
    }

    /**
     * 从服务号到好友分享时结构化数据
     * 
     * @param index 单图文的新闻下标
     * @param publicNoMsg
     * @param type
     * @return
     */
    private String getShareExtendData(final int index, final PublicNoMsg publicNoMsg, final String type) {
        // Builds share data such as {"lable":…, "eventId":"share_pubsub", "extendData":{"MsgId":…,
        // "nodeId":…, "MsgType":type, "Title":title}}. A null title leaves out the Title key,
        // because org.json removes a key put with null.
        if(publicNoMsg==null) {
            return null;
        }
        
        String title = null;
        // The title comes from the file name, picture URL, text or indexed news item by type; the
        // "news" menu type matches none of these, so its title stays null.
        if ("file".equals(type) || "video".equals(type) || "audio".equals(type)) {
            title = publicNoMsg.getFileName();
        } else if ("image".equals(type)) {
            title = publicNoMsg.getPicUrl();
        } else if ("text".equals(type)) {
            title = publicNoMsg.getText();
        } else if ("single_news".equals(type)&&index>=0){
            List<News> newsList = publicNoMsg.getNewsList();
            News news = newsList.get(index);
            if(news!=null) {
                title = news.getNewsTitle();
            }
        }
        
        String nodeId = null;
        String msgId =null;
        String serverData = publicNoMsg.getServerData();
        JSONObject extendJson = new JSONObject();
        try {
            extendJson.put("lable", "服务号长按分享");
            extendJson.put("eventId", "share_pubsub");
            
            JSONObject extendDataJson = new JSONObject();
            // MsgId is read from the message's server data JSON and is empty when that key is
            // missing.
            if(!TextUtils.isEmpty(serverData)) {
                JSONObject serverDataJson = new JSONObject(serverData);
                msgId = serverDataJson.optString("MsgId");
                extendDataJson.put("MsgId", msgId);
            }
            
            if(pubsubVO!=null) {
                nodeId = pubsubVO.getId();
                extendDataJson.put("nodeId", nodeId);
            }
            
            
            extendDataJson.put("MsgType", type);
            extendDataJson.put("Title", title);
            
            extendJson.put("extendData", extendDataJson);
        } catch (JSONException e) {
            LogTools.e(e.getMessage());
        }
        return extendJson.toString();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView viewList, int scrollState) {

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE: // 静止状态
                // 处于静止状态
                int count = viewList.getChildCount();
                LogTools.d(TAG, "count : " + count);
                for (int i = 0; i < count; i++) {
                    inflatImageView(viewList.getChildAt(i));
                }
                isSrolling = false;
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸滚动状态
                // 处于触摸滚动状态
                isSrolling = true;
                break;

            case OnScrollListener.SCROLL_STATE_FLING: // 惯性滑动状态
                // 处于用户之前在用户的屏幕上触碰并抛了一下，即用户的手指已经离开屏幕但仍旧在滚动状态（在屏幕上根据惯性执行滚动）
                isSrolling = true;

                break;

        }
    }

    /**
     * 重新加载图片布局
     * 
     * @param view
     */
    private synchronized void inflatImageView(final View view) {
        // This is called for each visible child when scrolling stops. Image rows keep their holder
        // under keyed tags, so their branch reads those keys. Other rows are matched by the plain
        // tag.
        if (view != null) {
            LogTools.d("inflatImageView", "inflatImageView   :" + view.getId());
            // Head images reload only for URLs starting with "http:"; a URL starting with "https:"
            // does not match and is left as it was.
            if (view.getTag() instanceof TextToViewHolder // right
                    && selfHeadUrl != null
                    && selfHeadUrl.startsWith("http:")) {
                TextToViewHolder textToViewHolder = (TextToViewHolder) view.getTag();
                ImageLoader.getInstance().displayImage(selfHeadUrl, textToViewHolder.headImage,
                        selfOptionsHeader);

            } else if (view.getTag() instanceof TextFromViewHolder // left
                    && publicNoHeadUrl != null
                    && publicNoHeadUrl.startsWith("http:")) {
                TextFromViewHolder textViewHolder = (TextFromViewHolder) view.getTag();
                ImageLoader.getInstance().displayImage(publicNoHeadUrl, textViewHolder.headImage,
                        pubsubOptionsHeader);

            } else if (view.getTag() instanceof VideoViewHolder // left video
                    && publicNoHeadUrl != null && publicNoHeadUrl.startsWith("http:")) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
                ImageLoader.getInstance().displayImage(publicNoHeadUrl, videoViewHolder.headerImg,
                        pubsubOptionsHeader);

            } else if (view.getTag() instanceof AudioViewHolder // left audio
                    && publicNoHeadUrl != null
                    && publicNoHeadUrl.startsWith("http:")) {
                AudioViewHolder audioViewHolder = (AudioViewHolder) view.getTag();
                ImageLoader.getInstance().displayImage(publicNoHeadUrl, audioViewHolder.headerImg,
                        pubsubOptionsHeader);

            } else if (view.getTag() instanceof DocumentViewHolder // left document
                    && publicNoHeadUrl != null && publicNoHeadUrl.startsWith("http:")) {
                DocumentViewHolder documentViewHolder = (DocumentViewHolder) view.getTag();
                ImageLoader.getInstance().displayImage(publicNoHeadUrl, documentViewHolder.headImage,
                        pubsubOptionsHeader);

            } else if (view.getTag(R.id.pub_no_image_tag_one) instanceof ImageViewHolder
                    || view.getTag(R.id.pub_no_image_tag_two) instanceof ImageViewHolder) {
                ImageViewHolder tempImageViewHolder =
                        view.getTag(R.id.pub_no_image_tag_one) instanceof ImageViewHolder
                                ? (ImageViewHolder) view.getTag(R.id.pub_no_image_tag_one)
                                : (ImageViewHolder) view.getTag(R.id.pub_no_image_tag_two);
                PublicNoMsg entity = tempImageViewHolder.entity;
                loadImageNewsItem(tempImageViewHolder,entity);

            } else if (view.getTag() instanceof NewsViewHolder) {
                loadImageForMoreNewsItem(view);

            } else if (view.getTag() instanceof SingleNewsViewHolder) { // 加载图片布局
                SingleNewsViewHolder sNewsHolder = (SingleNewsViewHolder) view.getTag();
                PublicNoMsg entity = sNewsHolder.entity;
                // Only the first news item's picture is reloaded; a blank URL hides the image
                // view.
                List<News> newsList = entity.getNewsList();
                if (newsList != null) {
                    News news = newsList.get(0);
                    String imageUrl = news.getNewsPicUrl();
                    if (imageUrl != null && imageUrl.trim().length() > 0) {
                        ImageLoader.getInstance().displayImage(imageUrl, sNewsHolder.imageView,
                                mOptionsPictureDefult);
                    } else {
                        sNewsHolder.imageView.setVisibility(View.GONE);
                    }

                }
            }
        }
    }

    /**
     * 加载新闻图片布局
     * 
     * @param view
     */
    private void loadImageForMoreNewsItem(final View view) {
        // Walks the news list and the group's children together, skipping indexes with no child
        // view.
        NewsViewHolder newDisplayViewHolder = (NewsViewHolder) view.getTag();
        PublicNoMsg entity = newDisplayViewHolder.entity;
        List<News> newsList = entity.getNewsList();
        LinearLayout linearLayout = newDisplayViewHolder.group_view;
        if (newsList != null) {
            for (int k = 0; k < newsList.size(); k++) {
                News news = newsList.get(k);
                String imageUrl = news.getNewsPicUrl();
                View newItemView = linearLayout.getChildAt(k);
                if (newItemView != null) {
                    // Child 0 is the head-title item and the rest are body items, so each needs
                    // its own image view id; a null URL hides that image.
                    switch (k) {
                        case 0:
                            ImageView headImageView = (ImageView) newItemView
                                    .findViewById(R.id.chat_middle_news_head_image);
                            if (imageUrl != null) {
                                ImageLoader.getInstance().displayImage(imageUrl, headImageView,
                                        pubsubOptionsHeader);
                            } else {
                                headImageView.setVisibility(View.GONE);
                            }

                            break;
                        default:
                            ImageView bodyImageView = (ImageView) newItemView
                                    .findViewById(R.id.chat_middle_news_body_image);
                            if (imageUrl != null) {
                                ImageLoader.getInstance().displayImage(imageUrl, bodyImageView,
                                        pubsubOptionsHeader);
                            } else {
                                bodyImageView.setVisibility(View.GONE);
                            }

                            break;
                    }
                }

            }
        }
    }

    /**
     * 加载图片消息的头像和图片
     * @param tempImageViewHolder
     * @param entity
     */
    private void loadImageNewsItem(ImageViewHolder tempImageViewHolder,PublicNoMsg entity) {
        // The content type decides whose header to show. An outgoing image is a local path and is
        // loaded with the file scheme.
        if (tempImageViewHolder != null) {
            // Outgoing images get the user head and a file URL; received images get the account
            // head and the remote URL.
            String imageUrl = entity.getPicUrl();
            
            if ("IMAGE_TO".equals(entity.getContentType())) {
                if (selfHeadUrl != null&& selfHeadUrl.startsWith("http:")) {
                    ImageLoader.getInstance().displayImage(selfHeadUrl,
                            tempImageViewHolder.headImage,
                            selfOptionsHeader);
                }
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    ImageLoader.getInstance().displayImage("file://" + imageUrl,
                            tempImageViewHolder.ivContent,
                            mOptionsPictureDefult);
                }
            } else {
                if (publicNoHeadUrl != null && publicNoHeadUrl.startsWith("http:")) {
                    ImageLoader.getInstance().displayImage(publicNoHeadUrl,
                            tempImageViewHolder.headImage,
                            pubsubOptionsHeader);
                }
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    ImageLoader.getInstance().displayImage(imageUrl,
                            tempImageViewHolder.ivContent,
                            mOptionsPictureDefult);
                }
            }
        }
    }

    /**
     * 启动新闻详情界面
     * 
     * @param entity
     * @param news
     * @param index
     */
    private void startNewsDetailsActivity(final PublicNoMsg entity, final News news, int index) {
        // The details screen gets the message, the account, the link, the title, the history flag
        // and the index of the chosen news item, which is 0 for single news.
        Intent intent = new Intent();
        intent.setClass(context, NewsDetailsActivity.class);
        intent.putExtra("pubMsg", entity);
        intent.putExtra("pubsubVO", pubsubVO);
        intent.putExtra("msgId", entity.getMsgId());
        intent.putExtra("url", news.getHref());
        intent.putExtra("news_title", news.getNewsTitle());
        intent.putExtra("isPubsubHistory", entity.isHistory());
        intent.putExtra("pubsubMoreNewsIndex", index);
        context.startActivity(intent);
    }
}
