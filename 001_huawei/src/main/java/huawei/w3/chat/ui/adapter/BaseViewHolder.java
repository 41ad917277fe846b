/*
 * Base holder for chat list rows. The constructor fills the head image, time and reminder views
 * that every row uses. It then calls initViewByMsg so each subclass can look up the views its
 * message type needs. The many package-private fields are slots for subclasses to fill, and any
 * slot a subclass does not look up stays null.
 */
package huawei.w3.chat.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.gif.GifImageView;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.widget.MultipleImageView;

public abstract class BaseViewHolder {

	MultipleImageView ivPic;
	ImageView ivState;
	TextView tvContent;
	TextView tvName;

	ImageView ivHead;
	TextView tvSendDate;
	TextView tvRemind;
	ImageView ivUnread;//未读标识
	ProgressBar pbState;//状态图标进度条
	ProgressBar  loadingProgressbar;
	
	//pubsub
	RelativeLayout pubSubChatMediaAudioRl;
	ImageView audioShowImage;
	ImageView audioShowImageBtn;
	TextView audioTitle;
	TextView audioLength;
	RelativeLayout pubSubChatMediaVideoRl;
	ImageView videoShowImage;
	ImageView videoShowImageBtn;
	TextView videoTitle;
	TextView videoLength;
	RelativeLayout videoAreaRl;
	LinearLayout llContent;
	TextView tvSource;
	TextView tvMask;
	TextView tvTitle;
	RelativeLayout rlPubsub;
	TextView tvSplit;
	RelativeLayout pubSubChatDocumentRlImage;
	ProgressBar pubSubChatDocumentPb;
	ImageButton pubSubChatDocumentImageIv;
	RelativeLayout pubSubChatDocumentRl;
	TextView pubSubChatDocumentNameTv;
	RelativeLayout audioToArea;
	GifImageView ivAnimated;
	ImageView imgContent;
	ImageView imageAreaView;
	FrameLayout videoShowArea;
	ImageButton pubSubChatDocumentImageIvPause;
	ImageButton pubSubChatDocumentImageIvPlay;
	ImageButton pubSubChatMediaUnloadMarker;
	ImageButton pubSubChatMediaIsread;
	TextView tvDepartment;
	
	/**
	 * The abstract call runs before any subclass constructor body or field initializer. A subclass
	 * cannot rely on its own fields inside initViewByMsg, and initializers on those fields would
	 * overwrite what it set there.
	 */
	public BaseViewHolder(View view, Msg msg) {
		ivHead = (ImageView) view.findViewById(R.id.iv_head);
		tvSendDate = (TextView) view.findViewById(R.id.tv_time);
		tvRemind = (TextView) view.findViewById(R.id.tv_remind);

		initViewByMsg(view, msg);
	}

	/**
	 * Gets the same row view and message passed to the constructor; it should fill the fields its
	 * layout contains.
	 */
	protected abstract void initViewByMsg(View view, Msg msg);
}
