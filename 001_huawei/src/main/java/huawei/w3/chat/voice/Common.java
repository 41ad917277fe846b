/*
 * Holds the app-wide voice format, fixed here to SPEEX so files take the ogg extension, and builds
 * the per-account folder on external storage where recordings are kept.
 */
package huawei.w3.chat.voice;

import android.os.Environment;
import android.text.TextUtils;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;

import java.io.File;
import java.util.Locale;

public class Common {
	private static VoiceType voiceType = VoiceType.SPEEX;
	
	private static String voiceDir;
	
	public static String getVoiceDir(){
		// The path is computed once and cached; it stays null while external storage is missing,
		// and the account name is lowercased so one account always maps to the same folder.
		if(TextUtils.isEmpty(voiceDir) && Environment.getExternalStorageDirectory().exists()){
			String acount = W3SUtility.getCurrentAcount(App.getInstance()).toLowerCase(Locale.getDefault());
			final String dir = "/w3_mobile/voice/"+acount+File.separator;
			File sdcardDirctory = new File(Environment.getExternalStorageDirectory(),dir);
			if(!sdcardDirctory.exists()){
				sdcardDirctory.mkdirs();
			}
			voiceDir = sdcardDirctory.getAbsolutePath()+File.separator;
		}
		return voiceDir;
	}
	
	public static String getFileExt(){
		return voiceType.getExt();
	}
	
	public static VoiceType getVoiceType(){
		return voiceType;
	}
	
    public static enum VoiceType{
    	RAW("wav"),
    	AMR("amr"),
    	SPEEX("ogg");
    	
    	private String ext;
    	private VoiceType(String ext){
    		this.ext = ext;
    	}
    	
    	public String getExt(){
    		return this.ext;
    	}
    }
	
}
