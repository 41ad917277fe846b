/*
 * Exposes document-opening operations through one proxy instance built when the class loads. The
 * proxy either delegates to FileOpenUtil for name, type and size checks or to the FileConvertAPI
 * taken from FileConvertManager for temp directories, conversion and loading pages. openFile
 * stores the application context, initialises the UIController, registers it as the UI callback
 * and then hands it an Intent for SDKDocViewer. Because the proxy is an inner class, all of its
 * calls share the single outer instance's context, callback and conversion proxy.
 */
package com.huawei.anyoffice.sdk.doc.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.huawei.anyoffice.sdk.doc.api.FileConvertAPI;
import com.huawei.anyoffice.sdk.doc.api.FileOperAPI;
import com.huawei.anyoffice.sdk.doc.api.SInterface;
import com.huawei.anyoffice.sdk.doc.ui.SDKDocViewer;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.exception.FileOpenFailedException;
import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

import java.io.File;

/**
 * FileOperAPI implementation.
 * 
 */

public class FileOperManager {
    public interface UICallback {
        void onActivityStart(Intent intent);

        void onActivityFinish();
    }

    /**
     * Fixed at false, so the proxy's isUseCache(), which goes through isFileConvertUseCache,
     * always reports false.
     */
    public static final boolean isUseCache = false;

    /**
     * An inner class needs an outer object, so a private FileOperManager is created here only to
     * build the proxy; this is the one instance whose context and callback the proxy reads and
     * writes.
     */
    private static FileOperManagerProxy sInterface = new FileOperManager().new FileOperManagerProxy();

    public static FileOperManagerProxy asInterface() {
        return sInterface;
    }

    private Context context;
    private FileConvertAPI fileConvertManagerProxy;

    private FileOperManager() {
        fileConvertManagerProxy = FileConvertManager.asInterface();
    }

    private boolean isFileConvertUseCache() {
        return isUseCache;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context con) {
        this.context = con;
    }

    private void performActivityStart(Intent intent) {
        // When no callback has been set, the intent is dropped without starting anything; openFile
        // sets the callback first so that its intent is delivered.
        if (mUICallback != null) {
            mUICallback.onActivityStart(intent);
        }
    }

    private UICallback mUICallback;

    public void setUICallback(UICallback callback) {
        mUICallback = callback;
    }

    public UICallback getUICallback() {
        return mUICallback;
    }

    public class FileOperManagerProxy implements FileOperAPI, SInterface<FileOperManagerProxy> {
        @Override
        public FileOperManagerProxy asInterface() {
            return this;
        }

        @Override
        public void openFile(Context context, String fileUri) {
            // Only the application context is kept on the manager, while UIController and the
            // conversion proxy receive the context exactly as passed.
            FileOperManager.this.setContext(context.getApplicationContext());

            UIController uiController = UIController.getInstance();
            uiController.init(context);
            setUICallback(uiController);

            fileConvertManagerProxy.setContext(context);

			Intent intent = new Intent(context, SDKDocViewer.class);

			intent.setData(Uri.parse("file://" + Uri.encode(fileUri, "/")));
			performActivityStart(intent);
		}

		@Override
		public void updateTmpDirectory(boolean isEncrypted) throws SDCardUnmountedException {
			// Delegates to the conversion side, which decides the temp directory from the flag and
			// may throw SDCardUnmountedException.
			fileConvertManagerProxy.updateTempDirWithIsEnc(isEncrypted);
		}

		@Override
		public String getFileName(String fileUri) {
			return FileOpenUtil.getFileName(fileUri);
		}

		@Override
		public String getFileType(String fileUri) throws FileOpenFailedException {
			return FileOpenUtil.getFileType(fileUri);
		}

		@Override
		public boolean canOpenWithSDK(String fileType) {
			return FileOpenUtil.canOpenWithSDK(fileType);
		}

		@Override
		public SizeLimit getAllowSize(String fileUri, String fileType, long fileLength) {
			return FileOpenUtil.getAllowSize(fileUri, fileType, fileLength);
		}

		@Override
		public boolean isOverSize(SizeLimit sizeLimit) {
			return FileOpenUtil.isOverSize(sizeLimit);
		}

		@Override
		public boolean isEmptySize(SizeLimit sizeLimit) {
			return FileOpenUtil.isEmptySize(sizeLimit);
		}

		@Override
		public int getFileLength(String fileUri) {
			return FileOpenUtil.getFileLength(fileUri);
		}

		@Override
		public String convertImgFile2HtmlPage(String srcImgFileUri, String imgType) {
			return fileConvertManagerProxy.convertFile2HtmlPage(srcImgFileUri, imgType);
		}

		@Override
		public boolean isSimpleImgType(String imgType) {
			return FileOpenUtil.isSimpleImgType(imgType);
		}

		@Override
		public boolean isUseCache() {
			return isFileConvertUseCache();
		}

		@Override
		public boolean isFileConverted(String srcFileUri) {
			return fileConvertManagerProxy.isFileConverted(srcFileUri);
		}

		@Override
		public String getFirstShowPage(String srcFileUri, String imgType) {
			String firstShowPage = null;
			// A null or empty source yields null instead of a path.
			if (TextUtils.isEmpty(srcFileUri)) {
				firstShowPage = null;
			} else {
				String imgName = FileOpenUtil.getFileName(srcFileUri);
				String htmlName = FileOpenUtil.getFileNamePrefix(imgName);

				// With conversion temp dir T and name prefix P the result is T/P/P.html; both
				// branches below build this same path, so imgType does not change the result.
				String cacheHtmlFolderPath = fileConvertManagerProxy.getConvertTmpDir();

				if (TextUtils.isEmpty(imgType)) {
					firstShowPage = cacheHtmlFolderPath + File.separator + htmlName + File.separator + htmlName + ".html";
				} else {
					firstShowPage = cacheHtmlFolderPath + File.separator + htmlName + File.separator + htmlName + ".html";
				}
			}

			return firstShowPage;
		}

		@Override
		public boolean isFileExist(String fileUri) {
			return fileConvertManagerProxy.isFileExist(fileUri);
		}

		@Override
		public String getLoadingHtmlPage(String loadingPage, String loadingImgUri, String imgType, String defaultHtmlPageUri) {
			return fileConvertManagerProxy.getLoadingHtmlPage(loadingPage, loadingImgUri, imgType, defaultHtmlPageUri);
		}

		@Override
		public String getLoadingImgPath(String imageUrl) {
			return fileConvertManagerProxy.getLoadingImgPath(imageUrl);
		}

		@Override
		public WebResourceResponse createWebResourceResource(String imgFilePath) {
			return fileConvertManagerProxy.createWebResourceResource(imgFilePath);
		}

		@Override
		public String getImgLoadHtmlMode(String loadingPage) {
			return fileConvertManagerProxy.getImgLoadHtmlMode(loadingPage);
		}

		@Override
		public String readFromTxtFile(String filePath) {
			return fileConvertManagerProxy.readFromTxtFile(filePath);
		}

	}
}
