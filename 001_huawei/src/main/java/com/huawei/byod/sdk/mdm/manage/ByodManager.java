/*
 * Runs the device report and the state query on background threads, and deletes local files
 * depending on the server's answer. One shared instance, created on the first getInstance call,
 * holds an MDMReport built from that first context. ReprotData and queryByodState each hand
 * MDMReport a callback, which MDMReport invokes from its own worker thread once the SOAP exchange
 * ends. On a matching query result, the callback wipes the folders listed by XMLController and the
 * package directory's contents, then reports state 4 back.
 */
package com.huawei.byod.sdk.mdm.manage;

import android.content.Context;
import android.util.Log;

import com.huawei.byod.util.ClientConfig;

import java.io.File;
import java.util.ArrayList;

public class ByodManager {

	private MDMReport mdmReport;
	/**
	 * Created lazily by getInstance; the context passed on the first call is kept, and contexts
	 * passed later are ignored.
	 */
	private static ByodManager manager;
	/**
	 * Set inside the query callback, just before use, to ClientConfig.PACKAGEPREFIX followed by
	 * the app's package name.
	 */
	private String packageName;
	private Context context;

	public static ByodManager getInstance(Context context) {
		if (manager == null) {
			manager = new ByodManager(context);
		}
		return manager;
	}

	private ByodManager(Context context) {
		this.context = context;
		mdmReport = new MDMReport(context);
		initByodManager();
	}

	/**
	 * 初始化环境
	 */
	private void initByodManager() {

	}

	/**
	 * 清除远程锁工作目录下的数据
	 * 
	 * @param filePath
	 */
	private void clearRemoteData(final String filePath) {
		mdmReport.clearRemoteDatas(filePath);

	}

	/**
	 * 向服务器上传用户所使用的app的信息
	 * 
	 * @param userName
	 *            用户名
	 * @param isRoot
	 *            用户是否使用root权限
	 */
	public void ReprotData(final String userName, final boolean isRoot) {
		// This thread only builds the callback and calls appInforReport, which starts its own
		// request thread, so onSuccess runs on that inner thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				IByodCallBack callBack = new IByodCallBack() {

					@Override
					public void onSuccess(ReponseResult result) {
						String msgCodeStr = result.getMsgcode();
						if (msgCodeStr != null) {
							// A non-numeric msgcode makes parseInt throw out of onSuccess;
							// MDMReport catches that and calls onFailed, which only logs it.
							int msgCode = Integer.parseInt(msgCodeStr);
							if (20002 == msgCode) {
								String dirStr = context.getApplicationContext()
										.getFilesDir().getAbsolutePath();
								File file = new File(dirStr + "/report.xml");
								if (file.exists()) {
									file.delete();
								}

							}

						}
					}

					@Override
					public void onFailed(Exception e) {
						Log.d("TAG", "Exception:" + e.toString());
					}

					@Override
					public void onPrepare() {

					}
				};
				mdmReport.appInforReport(userName, isRoot, callBack);
			}
		}).start();
	}

	/**
	 * 根据用户名查询设备状态，必要时清除本地数据
	 * 
	 * @param userName
	 *            用户名
	 */
	public void queryByodState(final String userName, final boolean isRoot) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				IByodCallBack callBack = new IByodCallBack() {
					@Override
					public void onPrepare() {
					}

					@Override
					public void onSuccess(ReponseResult result) {
						packageName = ClientConfig.PACKAGEPREFIX
								+ context.getPackageName();
						int code = result.getResultCode();
						Log.d("TAG", "code===" + code);
						// Only result codes 3, 5 and 8 trigger the wipe; any other code leaves
						// local data untouched and sends no state update.
						if (code == 3 || code == 5 || code == 8) {
							ArrayList<FolderInfor> inforList = null;
							// If reading the folder list throws, inforList stays null and the
							// folder step is skipped, but the package directory wipe below still
							// runs.
							try {
								inforList = XMLController.getFolderInforList();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (inforList != null) {
								for (FolderInfor folderInfor : inforList) {
									String folderPath = folderInfor
											.getFolderPath();
									if (folderPath != null
											&& folderPath.length() > 0) {
										deleteFileAll(folderPath);
									}
								}
							}

							try {
								if (packageName != null) {
									File packageNameFiles = new File(
											packageName);
									File[] flist = packageNameFiles.listFiles();
									if (flist != null) {
										for (int i = 0; i < flist.length; i++) {
											// Every entry in the package directory is removed
											// except folders with either of the two spellings
											// checked here.
											if (!flist[i].getName().equals(
													"AnyOfficeSdk")
													&& !flist[i].getName()
															.equals(
																	"AnyOfficeSDK")) {
												if (flist[i].isDirectory()) {
													// deleteFilesByDirectory removes only files, so
													// deleting the directory itself succeeds only when
													// no nested folders remain inside it.
													deleteFilesByDirectory(flist[i]);
													flist[i].delete();
												}
												if (flist[i].isFile()) {
													flist[i].delete();
												}
											}
										}
									}
									// State 4 is sent through a new MDMReport whose callback
									// ignores the result, and it is sent even when listFiles
									// returned null.
									new MDMReport(context).updateByodState(
											userName, 4);

								}
							} catch (Exception e) {
								Log.d("TAG", "flists" + e.getMessage());
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailed(Exception e) {
						Log.d("TAG", "Exception:" + e.toString());
					}
				};
				mdmReport.getAppInforList(userName, callBack);
			}
		}).start();

	}

	public String getfilePath() {
		String path = "";
		return path;
	}

	/**
	 * 删除文件(文件或者文件夹包括子目录)
	 * 
	 * @param absPath
	 */
	public static boolean deleteFileAll(String absPath) {
		// Deletes children first, then the directory. The first child that fails stops the walk
		// with false, leaving the directory and the remaining children in place. A null path or a
		// missing file also gives false.
		boolean result = false;
		if (absPath != null) {
			File file = new File(absPath);
			if (file.exists()) {
				if (file.isFile()) {
					result = file.delete();
				} else if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files.length != 0) {
						for (File f : files) {
							if (!deleteFileAll(f.getAbsolutePath())) {
								return result;
							}
						}
						result = file.delete();
					} else {
						result = file.delete();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Walks the tree depth-first, deleting every file but leaving each nested directory in place;
	 * a null, missing or non-directory argument returns at once.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.exists() || !directory.isDirectory()) {
			return;
		}

		for (File item : directory.listFiles()) {
			if (item.isFile()) {
				item.delete();
			}
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
		}
	}

}
