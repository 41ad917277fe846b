/*
 * Shows a swipeable gallery of image files whose paths, starting index and optional message IDs
 * arrive in the launching Intent. Each path gets a flag in arrlistSelected, all set to 1 at start.
 * The gallery's selection listener stores the shown index in selectPosition and posts to
 * selectHandler, which updates the right navigation button from that flag when ProcessSaveOrNot is
 * 0. Whether msgIDs were passed decides that mode and whether the bottom bar and count are shown.
 * doSend broadcasts the paths still flagged 1 and closes the screen, while ImageAdapter loads a
 * screen-sized thumbnail for each path.
 */
package huawei.w3.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.MPImageButton;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;
import huawei.w3.widget.GalleryPage;

import java.util.ArrayList;

/**
 * 多图预览
 */
public class MultiPicturePreview extends W3SBaseFragmentActivity {

    /**
     * 所有预览的图片路径
     */
    protected ArrayList<String> arrlistPath = new ArrayList<String>();// 附件图片路径

    /**
     * 所有图片预览的选中状态记录
     */
    protected ArrayList<Integer> arrlistSelected = new ArrayList<Integer>(); // 被选中图片标识

    /**
     * 所有图片对应的消息id
     */
    protected ArrayList<String> msgIDs = new ArrayList<String>();

    private ArrayList<Bitmap> BitmapSrcArray = new ArrayList<Bitmap>();// 图片缓存数组
    protected Handler selectHandler; // 选择View事件
    protected GalleryPage gallery; // 多图预览
    private int currentPosition = 0; // 当前图片
    /**
     * Index of the image the gallery is showing; selectHandler reads the flag at this index.
     */
    protected int selectPosition = 0; // 选中图片
    protected TextView tvSelectedCount;
    /**
     * Assigned by subclasses from their navigation bar and never set in this class, so
     * selectHandler checks it for null before use.
     */
    protected MPImageButton rightButton;
    /**
     * 0 means selection mode (paths present and no msgIDs); 1 means view-only mode, in which
     * selectHandler changes nothing.
     */
    protected int ProcessSaveOrNot = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extraIntent = getIntent();
        // The extras are read before the layout is set so the adapter and the mode test below can
        // use them.
        arrlistPath = extraIntent.getStringArrayListExtra("selected");
        currentPosition = extraIntent.getIntExtra("currentPosition", 0);
        msgIDs = extraIntent.getStringArrayListExtra("msgIDs");
        setContentView(R.layout.multipicturepreview);
        gallery = (GalleryPage) findViewById(R.id.gallery);

        // The adapter reads arrlistPath directly, so its item count follows that list.
        gallery.setAdapter(new ImageAdapter(this));
        registerForContextMenu(gallery);

        tvSelectedCount = (TextView) findViewById(R.id.tv_selected_count);
        // 没有msgIDs时显示底部选择栏及选中数量，否则隐藏
        RelativeLayout relalayout_ID = (RelativeLayout) findViewById(R.id.relalayout_ID);
        // For example, three paths with no msgIDs show "3" and select mode 0; the same paths with
        // a msgIDs list hide the bar and count and use mode 1.
        if (arrlistPath.size() > 0 && msgIDs == null) {
            tvSelectedCount.setVisibility(View.VISIBLE);
            tvSelectedCount.setText("" + arrlistPath.size());
            ProcessSaveOrNot = 0;
        } else {
            relalayout_ID.setVisibility(View.GONE);
            tvSelectedCount.setVisibility(View.GONE);
            ProcessSaveOrNot = 1;
        }

        // 显示当前选中图片
        gallery.setSelection(currentPosition);
        // Set alongside the gallery position so selectPosition matches the shown image even before
        // the listener reports a selection.
        selectPosition = currentPosition;
        // 初始化
        for (int i = 0; i < arrlistPath.size(); i++) {
            // Every image starts flagged 1, so doSend returns all paths unless a flag is changed
            // to 0.
            arrlistSelected.add(1);
        }
        // 处理图片预览选择框
        selectHandler = new Handler() {

            public void handleMessage(Message msg) {
                // Only selection mode reflects the flag: the button background is chosen from
                // arrlistSelected at selectPosition.
                if (ProcessSaveOrNot == 0) {
                    if (arrlistSelected.get(selectPosition) == 0) {
                        if (rightButton != null)
                            rightButton.setBackgroundResource(R.drawable.multipreview_selected);
                    } else {
                        if (rightButton != null)
                            rightButton.setBackgroundResource(R.drawable.multipreview_unselected);
                    }
                }
            }
        };

        // 设置图片滑动监听
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> Parent, View view, int position, long id) {
                selectPosition = position;
                // The update is posted through the Handler rather than done inline, so it runs as
                // a later message on the looper the handler was created on.
                selectHandler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    // 退出图片预览,处理选择的图片
    public void doSend(View v) {
        // 将选择的图片通过广播发出
        Intent intent = new Intent();
        intent.setAction("MULTIPICTURE_EXIT_PROCESS");
        ArrayList<String> al = new ArrayList<String>();
        // Walks the flags by index, so arrlistSelected and arrlistPath must line up; flags [1,0,1]
        // over paths [a,b,c] send [a,c].
        for (int i = 0; i < arrlistSelected.size(); i++) {
            if (arrlistSelected.get(i) == 1) {
                al.add(arrlistPath.get(i));
            }
        }

        // 传递选中的附件图片列表
        intent.putStringArrayListExtra("fileNamesFromPreview", al);
        sendBroadcast(intent);
        finish();
    }

    // 自定义适配
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;

        private Context mContext;

        ImageAdapter(Context c) {
            mContext = c;
        }

        // 获取图片个数
        @Override
        public int getCount() {
            return arrlistPath.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by index, so the position itself is returned.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        Bitmap getCombine(Bitmap bitmapSource, int width, int height) {
            // Centers bitmapSource on a white width-by-height RGB_565 canvas: a 400x600 source on
            // 480x800 is drawn at (40,100), and a larger source gets negative offsets and is
            // cropped evenly on each side.
            Bitmap combineBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas cv = new Canvas(combineBitmap);
            cv.drawColor(Color.WHITE);
            Integer xPosition = width - bitmapSource.getWidth();
            Integer yPosition = height - bitmapSource.getHeight();
            cv.drawBitmap(bitmapSource, xPosition / 2, yPosition / 2, null);
            return combineBitmap;

        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            // A fresh ImageView is built on every call; convertview is not reused.
            ImageView imageview = new ImageView(mContext);
            int scrWidth = Utils.getScreenWidth(mContext);
            int screenHeight = Utils.getScreenHeight(mContext);
            try {
                // Thumbnails are bounded by the full screen width and 85% of its height; a 1280 px
                // tall screen gives 1088.
                int scrHeight = (int) (screenHeight * 0.85);
                // 调用压缩图
                Bitmap bitmapCache = Utils.getThumbnail(arrlistPath.get(position), scrWidth,
                        scrHeight);
                // 防止内存异常
                if (bitmapCache == null) {
                    // When no thumbnail can be loaded, null is returned instead of an ImageView,
                    // as it also is after an OutOfMemoryError below.
                    imageview = null;
                } else {
                    // 横屏
                    if (bitmapCache.getWidth() > bitmapCache.getHeight()) {
                        // Wider-than-tall images keep their thumbnail height under full screen
                        // width, others get the fixed 85% height, and FIT_XY stretches the bitmap
                        // to exactly these bounds.
                        imageview.setLayoutParams(new Gallery.LayoutParams(scrWidth, bitmapCache
                                .getHeight()));
                    } else {
                        imageview
                                .setLayoutParams(new Gallery.LayoutParams(scrWidth, scrHeight));
                    }
                    imageview.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageview.setImageBitmap(bitmapCache);
                }
            } catch (OutOfMemoryError e) {
                LogTools.d("MultiPicturePreview out of memory");
                imageview = null;
            }
            return imageview;
        }
    }
}
