/*
 * Serializable model for the top image carousel: an image count plus a list of ImageItem entries.
 * Each ImageItem carries its link target (type, id and attached app id), image URL, group, Chinese
 * and English link names, and device and language filters. It can pick its name for the current UI
 * language and test whether it applies to the request language. imageNum and the list are set
 * separately, so nothing here keeps the count equal to the list size.
 */
package huawei.w3.container.magnet.model;

import android.content.Context;

import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.utility.RLUtility;

import java.io.Serializable;
import java.util.List;

public class TopImageInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    private int imageNum;
    /**
     * Null until setImageItems is called; getImageItems returns that same reference.
     */
    private List<ImageItem> mImageItems ;
    public int getImageNum() {
        return imageNum;
    }
    public List<ImageItem> getImageItems() {
		return mImageItems;
	}
	public void setImageItems(List<ImageItem> mImageItems) {
		this.mImageItems = mImageItems;
	}
	public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }
    public static class ImageItem implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Codes meant for comparison with linkType.
		 */
		public static final String TYPE_LINK_NEWS = "1";
        public static final String TYPE_LINK_APP_DETAILES = "2";
        public static final String TYPE_LINK_MORE_MAGNET = "3";
        private String linkType = ""+"";
        private String linkId = ""+"";
        private String attachAppId = ""+"";
        private String imgUrl;
        /**
         * The group defaults to "0" when none is set.
         */
        private String picGroup = ""+"0";
        private String linkNameCN;
        private String linkNameEN;
        private String supportDeviceType;
        private String supportLang;
        
        
        public String getSupportLang() {
			return supportLang;
		}
		public void setSupportLang(String supportLang) {
			this.supportLang = supportLang;
		}
		/**
		 * Returns the English name only when the UI language is exactly "en"; any other language,
		 * e.g. "zh", returns the Chinese name, even if that name is null.
		 */
		public String getLinkName(Context context){
        	String res = linkNameCN;
        	if(RLUtility.getLanguage(context).equals("en")){
        		res = linkNameEN;
        	}
        	return res;
        }
		public String getLinkNameCN() {
			return linkNameCN;
		}
		public void setLinkNameCN(String linkNameCN) {
			this.linkNameCN = linkNameCN;
		}
		public String getLinkNameEN() {
			return linkNameEN;
		}
		public void setLinkNameEN(String linkNameEN) {
			this.linkNameEN = linkNameEN;
		}
		public String getSupportDeviceType() {
			return supportDeviceType;
		}
		public void setSupportDeviceType(String supportDeviceType) {
			this.supportDeviceType = supportDeviceType;
		}
		public String getLinkId() {
            return linkId;
        }
        public void setLinkId(String linkId) {
            this.linkId = linkId;
        }
        /**
         * Static accessor for the serialization constant; it does not depend on any instance.
         */
        public static long getSerialversionuid() {
            return serialVersionUID;
        }
        public String getLinkType() {
            return linkType;
        }
        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }
        public String getImgUrl() {
            return imgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
		public String getPicGroup() {
			return picGroup;
		}
		public void setPicGroup(String picGroup) {
			this.picGroup = picGroup;
		}
		public String getAttachAppId() {
			return attachAppId;
		}
		public void setAttachAppId(String attachAppId) {
			this.attachAppId = attachAppId;
		}
        
        // 语言匹配逻辑
    	public boolean isLangMatch(Context context){
    		boolean langMatch = false;
    		// A missing filter hides the item, "0" matches every language, and any other value
    		// must equal the request language string exactly under equals.
    		if(supportLang == null ){
    			return false;
    		}else if(supportLang.equals("0")){
    			return true;
    		}
    		
    		String lang = MagnetCommonUtils.getMagnetRequestLang(context);
    		if(supportLang.equals(lang)){
    			langMatch = true;
    		}
    		
    		return langMatch;
    	}
    }
}
