/*
 * Holds one serializable policy result: a flag string, a summary of user location, roles in two
 * languages and update time, and a list of tabs whose title is picked by the current language.
 */
package com.huawei.w3.appmanager.model;

import com.huawei.w3.mobile.core.utility.Commons;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PolicyInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public class Summary implements Serializable {
		private static final long serialVersionUID = 1L;
		public String policyId;
		public String userLocation;
		public String userRoleZh;
		public String userRoleEn;
		public String updateTime;
	}
	
	public static class Tab implements Serializable {
		private static final long serialVersionUID = 1L;

		public String icon;
		
		public String	titleCn;
		public String	titleEn;
		
		public String   src;
		public String   reserve;
		
		public String getTitle() {
			// Returns titleEn only when the language code equals "en" ignoring case; any other
			// code, including "en-US", gets titleCn.
			return Commons.getLanguage().equalsIgnoreCase("en") ? titleEn : titleCn; 
		}
	}

	public String resultFlag;
	public Summary summary = new Summary();
	public List<Tab> tabs = new ArrayList<Tab>();

}
