/*
 * Builds the widget set of an outgoing chat message row. From the message content type it picks
 * one ViewStub in the row layout, inflates it, and then looks up that layout's child views into
 * the view fields this holder inherits. Text and audio messages share one layout, as do the two
 * news types and the two card types; each remaining outgoing type has a layout of its own. Every
 * branch fills the send-state progress bar, the state icon and the source label, and the rest
 * depends on the type. Fields that a type does not fill keep whatever value they already had.
 */
package huawei.w3.chat.ui.adapter;

import android.view.View;
import android.view.ViewStub;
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

/**
 * View holder for outgoing messages.
 * 
 */
public class ToViewHolder extends BaseViewHolder {

	public ToViewHolder(View viewBase, Msg msg) {
		super(viewBase, msg);
	}

	@Override
	protected void initViewByMsg(View viewBase, Msg msg) {
		// The stub must be inflated before any lookup below, since its views are not in the row's
		// hierarchy until inflate() replaces the stub. A ViewStub inflates only once and is then
		// removed from the hierarchy, so the same row view cannot go through this switch twice for
		// the same stub.
		switch (msg.getContentType()) {
		// Audio messages reuse the text layout, including its animated GIF view.
		case TEXT_TO:
		case AUDIO_TO:
			ViewStub textToStub = (ViewStub) viewBase.findViewById(R.id.chat_text_to);
			textToStub.inflate();
			initTextTo(viewBase);
			break;
		// Images get a mask label and a separate loading spinner besides the send-state widgets.
		case IMAGE_TO:
			ViewStub imageToStub = (ViewStub) viewBase.findViewById(R.id.chat_image_to);
			imageToStub.inflate();
			initImageTo(viewBase);
			break;
		// Both news types share one layout with a container and a picture view.
		case PUB_NEWS_TO:
		case RICH_NEWS_TO:
			ViewStub pubNewsToStub = (ViewStub) viewBase.findViewById(R.id.chat_pubsub_to);
			pubNewsToStub.inflate();
			initPubNewsTo(viewBase);
			break;
		// Card types reuse the news container and picture, and add title, split and department
		// labels.
		case PUB_CARD_TO:
		case VCARD_TO:
			ViewStub cardToStub = (ViewStub) viewBase.findViewById(R.id.chat_card_to);
			cardToStub.inflate();
			initCardTo(viewBase);
			break;
		// The pushed-file layout carries a document icon with pause and play buttons, a name label
		// and a progress bar.
		case PUBSUB_FILE_TO:
			ViewStub pubsubFileToStub = (ViewStub) viewBase.findViewById(R.id.chat_pubsub_file_to);
			pubsubFileToStub.inflate();
			initPubSubFileTo(viewBase);
			break;
		case PUBSUB_VIDEO_TO:
			ViewStub pubsubVideoToStub = (ViewStub) viewBase.findViewById(R.id.chat_pubsub_video_to);
			pubsubVideoToStub.inflate();
			initPubSubVideoTo(viewBase);
			break;
		case PUBSUB_AUDIO_TO:
			ViewStub pubsubAudioToStub = (ViewStub) viewBase.findViewById(R.id.chat_pubsub_audio_to);
			pubsubAudioToStub.inflate();
			initPubSubAudioTo(viewBase);
			break;
		case PUBSUB_IMAGE_TO:
			ViewStub pubsubImageToStub = (ViewStub) viewBase.findViewById(R.id.chat_pubsub_image_to);
			pubsubImageToStub.inflate();
			initPubSubImageTo(viewBase);
			break;
		// Unknown types inflate nothing and leave every view field as it was.
		default:
			break;
		}
	}

	private void initTextTo(View viewBase) {
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
		tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
		ivAnimated = (GifImageView) viewBase.findViewById(R.id.iv_animated);
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		llContent = (LinearLayout) viewBase.findViewById(R.id.ll_content);
	}

	private void initImageTo(View viewBase) {
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
		tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		imgContent = (ImageView) viewBase.findViewById(R.id.img_content);
		tvMask = (TextView) viewBase.findViewById(R.id.tv_mask);
		loadingProgressbar = (ProgressBar) viewBase.findViewById(R.id.loading_progressbar);
	}

	private void initPubNewsTo(View viewBase) {
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
		tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		rlPubsub = (RelativeLayout) viewBase.findViewById(R.id.rl_pubsub);
		ivPic = (MultipleImageView) viewBase.findViewById(R.id.iv_pic);
	}

	private void initCardTo(View viewBase) {
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
		tvContent = (TextView) viewBase.findViewById(R.id.tv_content);
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		rlPubsub = (RelativeLayout) viewBase.findViewById(R.id.rl_pubsub);
		ivPic = (MultipleImageView) viewBase.findViewById(R.id.iv_pic);
		// This title id comes from the library's resource class rather than the app's R, so the
		// card layout must define the view under that library id.
		tvTitle = (TextView) viewBase.findViewById(com.huawei.mjet.R.id.tv_title);
		tvSplit = (TextView) viewBase.findViewById(R.id.tv_split);
		tvDepartment = (TextView) viewBase.findViewById(R.id.tv_department);
	}

	private void initPubSubFileTo(View viewBase) {
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		pubSubChatDocumentRl = (RelativeLayout) viewBase.findViewById(R.id.pub_sub_chat_document_rl);
		pubSubChatDocumentRlImage = (RelativeLayout) viewBase.findViewById(R.id.pub_sub_chat_document_rl_image);
		pubSubChatDocumentImageIv = (ImageButton) viewBase.findViewById(R.id.pub_sub_chat_document_image_iv);
		pubSubChatDocumentImageIvPause = (ImageButton) viewBase.findViewById(R.id.pub_sub_chat_document_image_iv_pause);
		pubSubChatDocumentImageIvPlay = (ImageButton) viewBase.findViewById(R.id.pub_sub_chat_document_image_iv_play);
		pubSubChatDocumentNameTv = (TextView) viewBase.findViewById(R.id.pub_sub_chat_document_name_tv);
		pubSubChatDocumentPb = (ProgressBar) viewBase.findViewById(R.id.pub_sub_chat_document_pb);
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
	}

	private void initPubSubVideoTo(View viewBase) {
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		videoAreaRl = (RelativeLayout) viewBase.findViewById(R.id.video_area_rl);
		pubSubChatMediaVideoRl = (RelativeLayout) viewBase.findViewById(R.id.pub_sub_chat_media_video_rl);
		videoTitle = (TextView) viewBase.findViewById(R.id.video_title);
		videoShowArea = (FrameLayout) viewBase.findViewById(R.id.video_show_area);
		videoShowImage = (ImageView) viewBase.findViewById(R.id.video_show_image);
		videoShowImageBtn = (ImageView) viewBase.findViewById(R.id.video_show_image_btn);
		videoLength = (TextView) viewBase.findViewById(R.id.video_length);
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
	}

	/**
	 * The audio layout is also searched for the video show area id, so both media types set
	 * videoShowArea.
	 */
	private void initPubSubAudioTo(View viewBase) {
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		videoShowArea = (FrameLayout) viewBase.findViewById(R.id.video_show_area);
		audioToArea = (RelativeLayout) viewBase.findViewById(R.id.audio_to_area);
		pubSubChatMediaAudioRl = (RelativeLayout) viewBase.findViewById(R.id.pub_sub_chat_media_audio_rl);
		audioTitle = (TextView) viewBase.findViewById(R.id.audio_title);
		audioShowImage = (ImageView) viewBase.findViewById(R.id.audio_show_image);
		audioShowImageBtn = (ImageView) viewBase.findViewById(R.id.audio_show_image_btn);
		audioLength = (TextView) viewBase.findViewById(R.id.audio_length);
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
	}

	/**
	 * The pushed-image layout needs only one image view next to the common widgets.
	 */
	private void initPubSubImageTo(View viewBase) {
		tvSource = (TextView) viewBase.findViewById(R.id.tv_source);
		imageAreaView = (ImageView) viewBase.findViewById(R.id.image_area_view);
		pbState = (ProgressBar) viewBase.findViewById(R.id.pb_state);
		ivState = (ImageView) viewBase.findViewById(R.id.iv_state);
	}
}
