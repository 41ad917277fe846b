/*
 * Shows the entries of a RAR archive as a browsable list and opens a chosen entry through
 * SecReader. onCreate builds a ListView in code and reads the archive path from the intent data,
 * then InitTask reads the full entry list off the UI thread and fills the top level. Clicks go up
 * a level, descend into a folder using the historyPath stack, or extract the entry bytes with
 * RarUtil into a temp file via FileSecurity and open it. Folder entries end in "/", and row 0 is
 * "." at the top level or ".." below it.
 */
package com.huawei.anyoffice.sdk.doc.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.util.RarUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RarViewer extends SDKBaseActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Every entry path in the archive, filled by InitTask in the background.
     */
    List<String> data;
    /**
     * Rows for the current folder; row 0 is always the "." or ".." navigation row.
     */
    List<String> curDataList;
    ListView view;
    MyAdapter adapter;
    String filePath;
    /**
     * Stack of visited folder paths; its bottom is "" for the root, pushed by InitTask, so size 1
     * means the root is showing.
     */
    Stack<String> historyPath = new Stack<String>();
    String curPathString;
    LinearLayout rootLayout;
    /**
     * Path of the last extracted temp file, or null; only one is kept, removed on the next open
     * and in onDestroy.
     */
    String openFileString = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new LinearLayout(this);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        view = new ListView(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(view);

        view.setOnItemClickListener(this);
        setContentView(rootLayout);

        //获取传进来的RAR文件路径
        filePath = getIntent().getData().getPath();
        //初始化ListView数据
        new InitTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

        if (pos == 0) {//当点击列表项为.和..时的操作
            // At the root, row 0 is "." and clicking it does nothing.
            if (curDataList.get(0).equals(".")) {
                return;
            }
            else {
                // Pops the current folder and uses the new top as the path; e.g. stack ["", "a/",
                // "a/b/"] becomes ["", "a/"] with path "a/", size 2, so ".." is added.
                historyPath.pop();
                curPathString = historyPath.lastElement();
                curDataList.clear();
                if(historyPath.size() == 1)
                    curDataList.add(".");
                else
                    curDataList.add("..");
            }
        } else if (!curDataList.get(pos).endsWith("/")) {//当点击的不是文件夹：
            Log.i("IMPPPPP", filePath + " " + curDataList.get(pos).replaceAll("/","\\$"));
            // Extracts the selected entry's bytes from the archive file given by the intent.
            byte[] bytes = RarUtil.extrace(filePath, null, curDataList.get(pos));

            // Deletes the previously extracted file before writing a new one, keeping at most one
            // on disk.
            if(openFileString != null) {
                FileSecurity fileSecurity = new FileSecurity();
                fileSecurity.fsRemove(openFileString);
            }

            String openPath = "/mnt/sdcard/sandbox/AnyOfficeSDK/" + getPackageName() + "/files/tmp/";
            FileSecurity fileSecurity = new FileSecurity();
            fileSecurity.fsCreateDir(openPath);
            // Flattens the entry path into one file name: each "/" becomes a literal "$" (escaped
            // for replaceAll), so "a/b/c.txt" is written as "$a$b$c.txt".
            openFileString = openPath + "$" + curDataList.get(pos).replaceAll("/","\\$");
            writeBytesToFile(bytes, openFileString);

            try {
                SecReader secReader = new SecReader();
                // Only the two missing-app exceptions are caught and printed; the temp file then
                // stays until the next open or onDestroy.
                secReader.openDocWithSDK(this, openFileString, getPackageName(), "r");
            } catch (NoRMSAppFoundException e) {
                e.printStackTrace();
            } catch (NoRecommendedAppException e) {
                e.printStackTrace();
            }

            return;
        } else{//当点击列表项是文件夹时的操作：保存当前路径历史记录并更新当前路径变量，重置当前列表数据等操作
            // Entering folder "a/b/" pushes it and makes it the prefix for the child filter below.
            historyPath.push(curDataList.get(pos));
            curPathString = curDataList.get(pos);
            curDataList.clear();
            curDataList.add("..");
        }

        //for循环不断地添加数据
        for (int i = 0; i < data.size(); i++) {
            //获得开始字符串匹配：路径匹配，
            if (data.get(i).startsWith(curPathString) && !data.get(i).equals(curPathString)) {
                String temp = data.get(i);
                // Keeps only direct children: for path "a/", "a/b/c.txt" gives compare "a/c.txt"
                // and is skipped, while "a/b/" gives compare "a/b" and matches compare + "/".
                String compare = curPathString + getFileName(temp);//对路径进行处理，得到本文件夹和子平级文件
                if(temp.equals(compare) || temp.equals(compare + "/"))
                    curDataList.add(data.get(i));
            }
        }
        // A fresh adapter replaces the old one so the list redraws from curDataList.
        adapter = new MyAdapter(this, curDataList);
        view.setAdapter(adapter);
    }

    /**
     * 得到数据的文件名
     *
     * @param str
     * @return
     */
    private String getFileName(String str) {
        // String.split drops trailing empty strings, so a folder "a/b/" gives "b" and a root file
        // "x.txt" gives "x.txt".
        String temp[] = str.split("/");
        return temp[temp.length - 1];
    }

    private void writeBytesToFile(byte[] bytes, String filePath) {
        FileSecurity fileSecurity = new FileSecurity();

        // If the file cannot be opened, nothing is written and no error is reported to the caller.
        if(fileSecurity.fsOpenFile(filePath, "w")) {

            // a failed write is ignored; the file is closed either way
            if(!fileSecurity.fsWriteFile(bytes)) {
            }

            fileSecurity.fsCloseFile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the last extracted file when the viewer closes.
        if(openFileString != null) {
            FileSecurity fileSecurity = new FileSecurity();
            fileSecurity.fsRemove(openFileString);
        }
    }

    class InitTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute tests data itself instead of using the
            // returned flag.
            data = RarUtil.getFileList(filePath, null);

            if (data != null && data.size() > 0) {
                return true;
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // With no entries nothing is set: the list stays empty and curDataList stays null.
            if (data != null && data.size() > 0) {
                curDataList = new ArrayList<String>();
                curDataList.add(".");
                for (int i = 0; i < data.size(); i++) {
                    //不包含"/"是文件（无路径）
                    //以"/"结尾是文件夹（有路径--如a/b/a1.mp3--，也无路径--如a1.mp3--）
                    if (!data.get(i).contains("/")) {
                        curDataList.add(data.get(i));
                    } else if(data.get(i).indexOf("/") == data.get(i).length()-1) {
                        curDataList.add(data.get(i));
                    }
                }
                adapter = new MyAdapter(RarViewer.this, curDataList);
                // The root path is "", which every entry starts with, so the first folder click
                // filters from the full list.
                curPathString = "";
                historyPath.push(curPathString);
                view.setAdapter(adapter);
            }

        }

    }

    class MyAdapter extends BaseAdapter {

        //用于将一个xml文件实例化，不能直接使用，要用它转成View对象
        private LayoutInflater inflater;
        private List<String> myAdapterList = new ArrayList<String>();

        public MyAdapter(Context _context, List<String> _dataList) {

            // A null or empty list leaves the adapter's own empty list, so getCount returns 0;
            // otherwise the adapter shares the activity's list object.
            if (_dataList != null && _dataList.size() > 0) {
                myAdapterList = _dataList;
            }
            setInflater(LayoutInflater.from(_context));
        }

        @Override
        public int getCount() {
            return myAdapterList == null ? 0 : myAdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return myAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;//点击哪一个position
        }

        public void setImageViewPhoto(Context context, ImageView view, String imageName) {

            try {
                // Icons are read from the assets folder "drawable/"; on IOException the image is
                // left empty and only a log line is written.
                InputStream is = context.getResources().getAssets().open("drawable/" + imageName);
                Bitmap bm = BitmapFactory.decodeStream(is);
                view.setImageBitmap(bm);

            } catch (IOException e) {
                Log.e("Utils", "setImageViewPhoto IOException");
            }
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call, ignoring convertView.
            String bean = myAdapterList.get(position);

            LinearLayout layout = new LinearLayout(RarViewer.this);

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            layout.setPadding(0, 8, 0, 8);

            //设置image
            ImageView imgView = new ImageView(RarViewer.this);
            imgView.setFocusable(false);
            // Raw pixel values, as LinearLayout.LayoutParams takes pixels, so the icon's physical
            // size varies with screen density.
            LinearLayout.LayoutParams imvParams = new LinearLayout.LayoutParams(61, 61);
            imvParams.setMargins(10, 0, 15, 0);
            imgView.setLayoutParams(imvParams);
            // Row 0 is "." or "..", so it always gets the folder icon, as does any entry ending in
            // "/".
            if (bean.endsWith("/") || position == 0) {
                setImageViewPhoto(RarViewer.this, imgView, "file_manager_folder.png");
            }else {
                setImageViewPhoto(RarViewer.this, imgView, "file_manager_default.png");
            }
            layout.addView(imgView);

            //设置文件名
            TextView fileNameView = new TextView(RarViewer.this);
            fileNameView.setFocusable(false);
            // Shows only the last path segment; "." and ".." appear as they are.
            fileNameView.setText(getFileName(bean));
            fileNameView.setTextSize(16);
            fileNameView.setGravity(Gravity.CENTER_VERTICAL);
            fileNameView.setMaxLines(1);
            fileNameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));//缩略方式
            fileNameView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.MATCH_PARENT));
            layout.addView(fileNameView);

            layout.setFocusable(false);
            return layout;
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
        }

    }

}
