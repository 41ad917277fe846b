package huawei.w3.push;

import android.content.Context;

import huawei.w3.push.model.PushTag;

import java.util.Arrays;
import java.util.List;

/**
 * Update push tags.
 */
public class PushTagsManager {
	/** tag */
	private static final String TAG = "PushTagsManipulation";
	/** TagStorage. */
	private PushDataStorage mTagStorage;
	/** Singleton */
	private static PushTagsManager instance;
	/** context */
	private Context mContext;
	/** older tags */
	private List<String> mOlderTagNames;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            context
	 */
	private PushTagsManager(Context context) {
		mTagStorage = new PushDataStorage(context);
		mContext = context;
	}

	/** Singleton */
	protected static synchronized PushTagsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushTagsManager(context);
		}
		return instance;
	}

	/** List the registered tags. */
	protected void listTags() {
		PushApiProxy.listTags(mContext);
	}

	/** set tags list */
	protected void setTagList(List<String> olderTagNames) {
		mOlderTagNames = olderTagNames;
	}

	/**
	 * Reset all tags.
	 * 
	 * @param tagNames
	 *            All the tags you need to register
	 */
	protected void resetAllTags(List<String> tagNames) {
		if (tagNames != null) {

			List<String> olderTagNames = null;
			if (mOlderTagNames != null && mOlderTagNames.size() > 0) {
				olderTagNames = mOlderTagNames;
			} else {
				olderTagNames = mTagStorage.getAllTags();
			}

			PushUtils.log(TAG, "[resetAllTags] all tags:" + Arrays.toString(olderTagNames.toArray()));
			PushApiProxy.deleteTags(mContext, olderTagNames);
			mTagStorage.removeAllTags();

			PushApiProxy.setTags(mContext, tagNames);
			mTagStorage.saveTags(tagNames);
		}
	}

	/**
	 * Delete the application ID tag.
	 * 
	 * @param appid
	 *            appid
	 */
	protected void removeTagByAppId(String appid) {
		List<String> tags = mTagStorage.getTagsByAppId(appid);
		if (tags != null && tags.size() != 0) {
			PushApiProxy.deleteTags(mContext, tags);
			mTagStorage.removeTags(tags);
		}
	}

	/**
	 * Create tag character string.
	 * 
	 * @param category
	 *            category
	 * @param appid
	 *            appid
	 * @param verion
	 *            verion
	 * @param area
	 *            area
	 * @param userIdsList
	 *            userIdsList
	 * @return Create a tag string
	 */
	protected String createTag(String category, String appid, String verion, String area,
			List<String> userIdsList) {
		String tagString = null;
		if (category != null && appid != null && verion != null) {
			PushTag tag = new PushTag(category, appid, verion, area, userIdsList);
			tagString = tag.toString();
		}
		return tagString;
	}

}
