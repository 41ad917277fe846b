/*
 * Loads emoticon definitions from asset text files, maps each bracketed text code to a drawable,
 * and turns message text into spans that show those drawables inline. initDefault must run first.
 * For each group, addFaceGroup reads the asset lines through getEmojiFile and records where the
 * group starts in the shared emojis list. parseData then fills emojiMap and emojis and builds the
 * group's pages with getData. getExpressionString scans text for bracketed tokens, looks them up
 * in emojiMap, and attaches ImageSpans whose bitmaps come from a soft-reference cache keyed by
 * resource id.
 */
package huawei.w3.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.chat.vo.Face;
import huawei.w3.chat.vo.FaceGroup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将表情转化为本地资源的工具类
 */
@SuppressLint("UseSparseArrays")
public class FaceConversionUtil {
	private static final String EMOJI_FILE = "emoji";
	private static final String ALATOY_FILE = "alatoy";
	
	/**
	 * Maps the code in the second field of each asset line to the drawable name in the first
	 * field, without its extension. Both span builders look codes up here.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	/**
	 * Soft references let the VM reclaim these bitmaps under memory pressure, after which
	 * getBitmap decodes them again.
	 */
	private HashMap<Integer, SoftReference<Bitmap>> emojiCache = new HashMap<Integer, SoftReference<Bitmap>>();
	
	private static final String ALATOY_PREFIX = "[阿拉兔]";
	
	/**
	 * Holds the faces of every group in load order, and a group's faces begin at its recorded
	 * position.
	 */
	private List<Face> emojis = new ArrayList<Face>();
	private List<FaceGroup> emojiGroups = new ArrayList<FaceGroup>();
	
	
	/**
	 * Sum of the page counts of all loaded groups.
	 */
	private int totalPages = 0;
	
	public List<List<Face>> getFaceList(int pos){
		return emojiGroups.get(pos).getFaceList();
	}
	
	public List<FaceGroup> getFaceGroup(){
		return emojiGroups;
	}
	
	public int getTotalPages(){
		return totalPages;
	}

	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * Lazily creates the single instance that holds all loaded groups. Each call to initDefault on
	 * it appends its groups again.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 私有的构造方法
	 * */
	private FaceConversionUtil() {}
	
	
	/**
	 * 判断是否是表情ID：目前是[阿拉兔..]的样式
	 */
	public String isAnimatedFace(String msg){

	    if (TextUtils.isEmpty(msg) || emojiGroups == null) {
            return "";
        }
	    
	    // Only animated groups are checked. The first matching prefix is removed wherever it
	    // occurs in the message, and the trimmed remainder is returned as the face id.
	    for(FaceGroup fs : emojiGroups){
	        if(fs.getType() == FaceGroup.Type.ANIMATED){
	            if(msg.startsWith(fs.getPrefix())){
	                return msg.replace(fs.getPrefix(), "").trim();
	            }
	        }
	    }
		return "";
	}
	
	/**
	 * Returns 0 when the code is unknown or when no drawable of that name exists in the app
	 * package.
	 */
	public int getExpressionResId(Context context,String queryStr){
	     String key = emojiMap.get(queryStr);
	     return TextUtils.isEmpty(key) ? 0 : 
	         context.getResources().getIdentifier(key, "drawable", context.getPackageName());
	}

	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// Matches a '[' followed by one or more non-']' characters and a ']', so each bracketed
		// token is one candidate code.
		String zhengze = "\\[[^\\]]+\\]";
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

		try {
			// Any exception is logged, and the string is returned with whatever spans were already
			// set.
			parseExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
			LogTools.e("parseExpression", e.getMessage());
		}
		return spannableString;
	}

	private void parseExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		Matcher matcher = patten.matcher(spannableString);
		int end = start;
		// end advances only when a span is set, so scanning stops once a span reaches the last
		// character of the text.
		while (matcher.find() && end < spannableString.length()) {
			String key = matcher.group();
			String oriId = emojiMap.get(key);
			// Unknown codes and codes without a drawable stay as plain text.
			if(TextUtils.isEmpty(oriId)){
			    continue;
			}
			int resId = context.getResources().getIdentifier(oriId, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			ImageSpan imageSpan = new ImageSpan(context, getBitmap(context, resId));
			// The match start plus the token length is the match end, so the span covers exactly
			// the bracketed token.
			end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Returns the cached bitmap while its reference still holds it. Otherwise it decodes the
	 * resource, scales it to a square whose side is Utils.dip2px of 22, and caches the result.
	 */
	private Bitmap getBitmap(Context context, int resId) {
		SoftReference<Bitmap> ref = emojiCache.get(resId);
		Bitmap bitmap = null;
		if (ref != null) {
			bitmap = ref.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		int dp = Utils.dip2px(context, 22.0F);
		bitmap = Bitmap.createScaledBitmap(bitmap, dp, dp, true);
		if (bitmap != null) {
			emojiCache.put(resId, new SoftReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	/**
	 * Returns null for empty text. Otherwise one ImageSpan covers the whole text, so the face
	 * image is drawn in place of that text.
	 */
	public SpannableString addFace(Context context, int resId, String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		ImageSpan imageSpan = new ImageSpan(context, getBitmap(context, resId));
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 分页取得单个表情分组的数据
	 * @param page 表示第几页,从0开始
	 * @param group 表情分组
	 */
	private List<Face> getData(int page, FaceGroup group) {
		// Small groups reserve the last slot of each page for a delete key, so each page holds one
		// face fewer.
		int num = group.getSize().getNum();
		if (group.getSize() == FaceGroup.Size.SMALL) {
			num--;
		}
		
		// Offsets point into the shared emojis list. With 20 faces per page and position 0, page 2
		// covers indices 40 to 59, and the end is clipped to the list size.
		int startIndex = group.getPosition() + page * num;
		int endIndex = startIndex + num;
		
		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		List<Face> list = new ArrayList<Face>();
		Face f;
		list.addAll(emojis.subList(startIndex, endIndex));
		// A short last page is padded with empty Face objects until it holds num entries.
		if (list.size() < num) {
			for (int i = list.size(); i < num; i++) {
				f = new Face();
				list.add(f);
			}
		}
		// After padding, every small page has exactly num entries, so each one ends with the
		// delete-key face.
		if (group.getSize() == FaceGroup.Size.SMALL && list.size() == num) {
			f = new Face();
			f.setId(R.drawable.face_delete_selector);
			list.add(f);
		}
		return list;
	}
	
	private void parseData(List<String> data, FaceGroup group, Context context) {
		if (data != null) {
			try {
				for (String str : data) {
					String[] text = str.split(",");
					// Splits a line into file name and code, and the file name loses everything
					// from its last dot. A line without a dot or a comma throws, and the catch
					// below then skips the rest of this group, including page building.
					String fileName = text[0].substring(0, text[0].lastIndexOf("."));
					// The code is mapped even when no drawable matches, but only codes with a
					// drawable become Face entries.
					emojiMap.put(text[1], fileName);
					int resID = context.getResources().getIdentifier(fileName, "drawable", context.getPackageName());
					if (resID != 0) {
						Face face = new Face();
						face.setId(resID);
						face.setCharacter(text[1]);
						face.setName(fileName);
						emojis.add(face);
					}
				}
				
				// Integer division comes first, so the result is always quotient plus one, e.g.
				// 100 lines with 21 faces per page gives 4 + 0.1, which becomes 5 pages.
				int perPage = group.getSize().getNum();
				if (group.getSize() == FaceGroup.Size.SMALL) {
					perPage--;
				}
				int page = (int) Math.ceil(data.size() / perPage + 0.1);
				group.setPage(page);
				// Each group adds its page count to the running total. Pages are built only after
				// all of this group's faces have been appended.
				totalPages += page;
				
				List<Face> list;
				for(int i = 0; i < page; i++){
					list = getData(i, group);
					group.addFaceList(list);
				}
				
			} catch (Exception e) {
				LogTools.e("parseData", e.getMessage());
			}
		}
	}

	/**
	 * Reads every line of the asset as UTF-8. It returns null when the asset cannot be opened or
	 * read, and parseData treats null as no data.
	 */
	private List<String> getEmojiFile(Context context, String file) {
		try {
			List<String> list = new ArrayList<String>();
			InputStream in = context.getResources().getAssets().open(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			return list;
		} catch (IOException e) {
			LogTools.e("getEmojiFile", e.getMessage());
		}
		return null;
	}

	private void addFaceGroup(Context context, FaceGroup group) {
		List<String> list = getEmojiFile(context, group.getName());
		// The position must be recorded before parseData appends this group's faces, because
		// getData pages from it. The group is still added when its asset failed to load, and it
		// then has no pages.
		group.setPosition(emojis.size());
		parseData(list, group, context);
        emojiGroups.add(group);
	}
	
	public void initDefault(Context context){
	    // The normal group loads first, so its faces occupy the start of emojis and the animated
	    // group's faces follow.
	    FaceGroup emoji = FaceGroup.createNormal(EMOJI_FILE, R.drawable.emoji_cover);
        addFaceGroup(context, emoji);
        FaceGroup alatoy = FaceGroup.createMediumAnimated(ALATOY_FILE, ALATOY_PREFIX, R.drawable.alatoy_cover);
        addFaceGroup(context, alatoy);
	}
}
