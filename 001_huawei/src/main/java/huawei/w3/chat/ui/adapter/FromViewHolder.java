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

public class FromViewHolder extends BaseViewHolder {

	public FromViewHolder(View view, Msg msg) {
		super(view, msg);
	}

	@Override
	protected void initViewByMsg(View view, Msg msg) {
		switch (msg.getContentType()) {
		case TEXT_FROM:
		case AUDIO_FROM:
			ViewStub textFromStub = (ViewStub) view.findViewById(R.id.chat_text_from);
			textFromStub.inflate();
			initTextFrom(view);
			break;
		case IMAGE_FROM:
			ViewStub imageFromStub = (ViewStub) view.findViewById(R.id.chat_image_from);
			imageFromStub.inflate();
			initImageFrom(view);
			break;
		case PUB_NEWS_FROM:
		case RICH_NEWS_FROM:
			ViewStub pubNewsFromStub = (ViewStub) view.findViewById(R.id.chat_pubsub_news_from);
			pubNewsFromStub.inflate();
			initPubNewsFrom(view);
			break;
		case PUB_CARD_FROM:
		case VCARD_FROM:
			ViewStub cardFromStub = (ViewStub) view.findViewById(R.id.chat_card_from);
			cardFromStub.inflate();
			initCardFrom(view);
			break;
		case PUBSUB_FILE_FROM:
			ViewStub pubsubFileFromStub = (ViewStub) view.findViewById(R.id.chat_pubsub_file_from);
			pubsubFileFromStub.inflate();
			initPubSubFileFrom(view);
			break;
		case PUBSUB_VIDEO_FROM:
			ViewStub pubsubVideoFromStub = (ViewStub) view.findViewById(R.id.chat_pubsub_video_from);
			pubsubVideoFromStub.inflate();
			initPubSubVideoFrom(view);
			break;
		case PUBSUB_AUDIO_FROM:
			ViewStub pubsubAudioFromStub = (ViewStub) view.findViewById(R.id.chat_pubsub_audio_from);
			pubsubAudioFromStub.inflate();
			initPubSubAudioFrom(view);
			break;
		case PUBSUB_IMAGE_FROM:
			ViewStub pubsubImageFromStub = (ViewStub) view.findViewById(R.id.chat_pubsub_image_from);
			pubsubImageFromStub.inflate();
			initPubSubImageFrom(view);
			break;
		case NOTICE:
			ViewStub remindStub = (ViewStub) view.findViewById(R.id.vs_remind);
			remindStub.inflate();
			initNotice(view);
			break;
		}
	}

	private void initTextFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		ivAnimated = (GifImageView) view.findViewById(R.id.iv_animated);
		ivUnread = (ImageView) view.findViewById(R.id.iv_unread);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		llContent = (LinearLayout) view.findViewById(R.id.ll_content);
	}

	private void initImageFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		imgContent = (ImageView) view.findViewById(R.id.img_content);
		tvMask = (TextView) view.findViewById(R.id.tv_mask);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		ivState = (ImageView) view.findViewById(R.id.iv_state);
		loadingProgressbar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
	}

	private void initPubNewsFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		rlPubsub = (RelativeLayout) view.findViewById(R.id.rl_pubsub);
		ivPic = (MultipleImageView) view.findViewById(R.id.iv_pic);
	}

	private void initCardFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvContent = (TextView) view.findViewById(R.id.tv_content);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		rlPubsub = (RelativeLayout) view.findViewById(R.id.rl_pubsub);
		ivPic = (MultipleImageView) view.findViewById(R.id.iv_pic);
		tvTitle = (TextView) view.findViewById(com.huawei.mjet.R.id.tv_title);
		tvSplit = (TextView) view.findViewById(R.id.tv_split);
		tvDepartment = (TextView) view.findViewById(R.id.tv_department);
	}

	private void initPubSubFileFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		pubSubChatDocumentRl = (RelativeLayout) view.findViewById(R.id.pub_sub_chat_document_rl);
		pubSubChatDocumentRlImage = (RelativeLayout) view.findViewById(R.id.pub_sub_chat_document_rl_image);
		pubSubChatDocumentImageIv = (ImageButton) view.findViewById(R.id.pub_sub_chat_document_image_iv);
		pubSubChatDocumentImageIvPause = (ImageButton) view.findViewById(R.id.pub_sub_chat_document_image_iv_pause);
		pubSubChatDocumentImageIvPlay = (ImageButton) view.findViewById(R.id.pub_sub_chat_document_image_iv_play);
		pubSubChatDocumentNameTv = (TextView) view.findViewById(R.id.pub_sub_chat_document_name_tv);
		pubSubChatDocumentPb = (ProgressBar) view.findViewById(R.id.pub_sub_chat_document_pb);
		pubSubChatMediaUnloadMarker = (ImageButton) view.findViewById(R.id.pub_sub_chat_media_unload_marker);
	}

	private void initPubSubVideoFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		pubSubChatMediaVideoRl = (RelativeLayout) view.findViewById(R.id.pub_sub_chat_media_video_rl);
		videoTitle = (TextView) view.findViewById(R.id.video_title);
		videoShowArea = (FrameLayout) view.findViewById(R.id.video_show_area);
		videoShowImage = (ImageView) view.findViewById(R.id.video_show_image);
		videoShowImageBtn = (ImageView) view.findViewById(R.id.video_show_image_btn);
		videoLength = (TextView) view.findViewById(R.id.video_length);
		pubSubChatMediaIsread = (ImageButton) view.findViewById(R.id.pub_sub_chat_media_isread);
	}

	private void initPubSubAudioFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		videoShowArea = (FrameLayout) view.findViewById(R.id.video_show_area);
		pubSubChatMediaIsread = (ImageButton) view.findViewById(R.id.pub_sub_chat_media_isread);
		pubSubChatMediaAudioRl = (RelativeLayout) view.findViewById(R.id.pub_sub_chat_media_audio_rl);
		audioTitle = (TextView) view.findViewById(R.id.audio_title);
		audioShowImage = (ImageView) view.findViewById(R.id.audio_show_image);
		audioShowImageBtn = (ImageView) view.findViewById(R.id.audio_show_image_btn);
		audioLength = (TextView) view.findViewById(R.id.audio_length);

	}

	private void initPubSubImageFrom(View view) {
		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvSource = (TextView) view.findViewById(R.id.tv_source);
		imageAreaView = (ImageView) view.findViewById(R.id.image_area_view);
	}

	private void initNotice(View view) {
		tvRemind = (TextView) view.findViewById(R.id.tv_remind);
		if (ivHead != null) {
			ivHead.setVisibility(View.GONE);
		}
	}
}
