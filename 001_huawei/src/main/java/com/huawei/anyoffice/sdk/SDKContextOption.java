package com.huawei.anyoffice.sdk;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/***********************************************************************************************
 * <ul>
 * CLASS FUNCTION.
 * <li>
 * <p>
 * This class holds the options used to init the SDK;
 */
public class SDKContextOption {
	/**
	 * Passed to init, which calls methods on it, so it must be non-null by then.
	 */
	public Context context = null;
	/**
	 * A null or empty value makes init run without a user name.
	 */
	public String userNames = null;
	/**
	 * Defaults to the empty string and is passed to native init as the file path.
	 */
	public String workPath = "";
	public boolean isSdkeyAuth = false;
	/**
	 * Copied into SDKContext.hookEnabled by init(SDKContextOption).
	 */
	public boolean isHookEnable = false;
	/**
	 * Read directly by init and passed to the native layer before environment setup.
	 */
	public boolean enableUnifiedAccount = false;
	/**
	 * 是否在初始化时显示“正在初始化页面”，默认情况下是false，即不锁定APP显示“正在初始化页面”
	 */
	public boolean lockWhenInit = false;
	private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\n";
	private static final String END_CERT = "-----END CERTIFICATE-----";
	/**
	 * null means no clear paths. Each entry is passed to the native layer separately.
	 */
	public List<String> clearPath = null;
	/**
	 * null means no excluded paths. Entries are passed in list order.
	 */
	public List<String> upgradeExcludePath = null;
	/**
	 * Stays null until the first successful add. Later adds append to it and keep duplicates.
	 */
	public List<X509Certificate> caList = null;

	/**
	 * 是否开启Tunnel开关 if true, APP使用Tunnel功能； else,APP不使用Tunnel功能。
	 */
	private boolean tunnelSwitch = true;

	/**
	 * 是否开启SDKey开关 if true, 使用SDKey；else,不使用SDKey
	 */
	private boolean SDKeySwitch = true;

	/***********************************************************************************************
	 * CONSTRUCTOR
	 ***********************************************************************************************/
	public SDKContextOption() {
		// The Tunnel and SDKey switches keep their default of true, and lockWhenInit stays false.
		userNames = null;
		workPath = "";
		isSdkeyAuth = false;
		isHookEnable = false;
	}

	/**
	 * username may be null. init then takes the path without a user name.
	 */
	public SDKContextOption(String username, String workpath, boolean issdkeyauth) {
		this.userNames = username;
		this.workPath = workpath;
		this.isSdkeyAuth = issdkeyauth;
		this.isHookEnable = false;
	}

	/***********************************************************************************************
	 * 得到是否在初始化时显示“正在初始化页面”
	 * 
	 * @return true:显示； false：不显示
	 ***********************************************************************************************/
	public boolean isLockWhenInit() {
		return lockWhenInit;
	}

	/***********************************************************************************************
	 * 设置是否在初始化时显示“正在初始化页面”
	 * 
	 * @param lockWhenInit
	 *            true:显示 默认情况下是false，即不显示
	 ***********************************************************************************************/
	public void setLockWhenInit(boolean lockWhenInit) {
		this.lockWhenInit = lockWhenInit;
	}

	/***********************************************************************************************
	 * 得到 是否开启Tunnel开关
	 * 
	 * @return true, APP使用Tunnel功能；
	 *         false,APP不使用Tunnel功能。默认是true
	 ***********************************************************************************************/
	public boolean isTunnelSwitch() {
		return tunnelSwitch;
	}

	/***********************************************************************************************
	 * 设置 是否开启Tunnel开关
	 * 
	 * @param tunnelSwitch
	 *            true, APP使用Tunnel功能； false,APP不使用Tunnel功能。
	 ***********************************************************************************************/
	public void setTunnelSwitch(boolean tunnelSwitch) {
		this.tunnelSwitch = tunnelSwitch;
	}

	/***********************************************************************************************
	 * 得到SDKey开关
	 * 
	 * @return true, 使用SDKey；
	 *         false,不使用SDKey 默认是true
	 ***********************************************************************************************/
	public boolean isSDKeySwitch() {
		return SDKeySwitch;
	}

	/***********************************************************************************************
	 * 设置 SDKey开关
	 * 
	 * @param sDKeySwitch
	 *            true, 使用SDKey；
	 *         false,不使用SDKey
	 ***********************************************************************************************/
	public void setSDKeySwitch(boolean sDKeySwitch) {
		SDKeySwitch = sDKeySwitch;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get context.
	 * 
	 * @return context
	 ***********************************************************************************************/
	public Context getContext() {
		return this.context;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Sets context.
	 * 
	 * @param context
	 *            context
	 ***********************************************************************************************/
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * get clearPath.
	 * 
	 * @return clearPath
	 */
	public List<String> getclearPath() {
		return clearPath;
	}

	/**
	 * @param clearPath
	 *            Clear Path.
	 */
	public void setClearPath(List<String> clearPath) {
		// The list is stored by reference, so changes made before init are seen there.
		this.clearPath = clearPath;
	}

	/**
	 * @param path
	 *            paths excluded from upgrade
	 */
	public void setUpgradeExcludePath(List<String> path) {
		this.upgradeExcludePath = path;
	}

	/**
	 * @return paths excluded from upgrade
	 */
	public List<String> getupgradeExcludePath() {
		return this.upgradeExcludePath;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Sets user name.
	 * 
	 * @param username
	 *            userName
	 ***********************************************************************************************/
	public void setUserName(String username) {
		this.userNames = username;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get User name.
	 * 
	 * @return User name
	 ***********************************************************************************************/
	public String getUserName() {
		return this.userNames;
	}
	

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Sets work path.
	 * 
	 * @param workpath
	 *            workPath
	 ***********************************************************************************************/
	public void setWorkPath(String workpath) {
		this.workPath = workpath;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get Work path.
	 * 
	 * @return Work Path
	 ***********************************************************************************************/
	public String getWorkPath() {
		return this.workPath;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Sets sdkey auth.
	 * 
	 * @param issdkeyauth
	 *            issdkeyAuth
	 ***********************************************************************************************/
	public void setSdkeyAuth(boolean issdkeyauth) {
		this.isSdkeyAuth = issdkeyauth;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get Sdkey Auth.
	 * 
	 * @return sdkeyAuth
	 ***********************************************************************************************/
	public boolean getSdkeyAuth() {
		return this.isSdkeyAuth;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Sets hook enable.
	 * 
	 * @param isHookEnable
	 *            isHookEnable
	 ***********************************************************************************************/
	public void setHookEnable(boolean isHookEnable) {
		this.isHookEnable = isHookEnable;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get Hook Enable.
	 * 
	 * @return hookEnable
	 ***********************************************************************************************/
	public boolean getHookEnable() {
		return this.isHookEnable;
	}

	/**
	 * 从文件中读取证书
	 * 
	 * @param filePath
	 *            文件路径
	 * @return boolean
	 */
	public boolean addCertFromFile(String filePath) {
		// Returns false when the file is missing or any certificate in it fails to parse. The
		// stream is closed in every case.
		boolean result = false;
		FileInputStream f = null;
		try {
			// 1读取文件
			f = new FileInputStream(filePath);
			// 2 解析证书中的数据并且把它们送回 X509Certificate 对象
			result = (f != null) && addCertFromStream(f);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 添加证书
	 * 
	 * @param certFile
	 *            证书内容
	 * @return boolean
	 */
	public boolean addCert(String certFile) {
		// UTF-8 support is required on every Java platform, so the catch does not run in practice.
		boolean result = false;
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(certFile.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		result = addCertFromStream(in);
		return result;
	}

	/**
	 * @return List<X509Certificate>
	 */
	public List<X509Certificate> getCerts() {
		return caList;
	}

	/**
	 * 从stream中读取证书
	 * 
	 * @param in
	 *            InputStream
	 * @return boolean
	 */
	private boolean addCertFromStream(InputStream in) {
		// Certificates are parsed into a local list first. caList changes only when every
		// certificate parses, so one bad entry in a bundle adds none and returns false.
		boolean flag = false;
		ArrayList<X509Certificate> xlist = new ArrayList<X509Certificate>();
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			BufferedInputStream binBuff = new BufferedInputStream(in);
			// Concatenated certificates are read until the buffer is empty. Empty input skips the
			// loop, creates an empty caList and returns true.
			while (binBuff.available() > 0) {
				X509Certificate m = (X509Certificate) cf
						.generateCertificate(binBuff);
				xlist.add(m);
			}
		} catch (CertificateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (caList == null) {
			caList = new ArrayList<X509Certificate>();
		}
		// Appends rather than replaces, so repeated calls accumulate certificates across files and
		// strings.
		caList.addAll(xlist);
		flag = true;
		return flag;
	}
}
