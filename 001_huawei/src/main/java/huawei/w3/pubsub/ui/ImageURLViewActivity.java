/*
 * Shows one image from a URL passed in the intent, full screen under a navigation bar, and closes
 * when the image or the back button is tapped. onCreate must call initParams before initView,
 * because initView reads the URL and the display options that initParams sets.
 */
package huawei.w3.pubsub.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.widget.MPNavigationBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;

public class ImageURLViewActivity extends MPFragmentActivity implements View.OnClickListener {
    private ImageView imageView;
    private String imageUrl = null;
    private DisplayImageOptions mOptionsImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubsub_details_imageurl_info);

        initParams();
        initView();

    }

    public void initParams() {
        imageUrl = getIntent().getStringExtra("PUBSUB_DETAIL_IMAGE_URL");
        // Images are cached in memory and on disk, show the same placeholder while loading and on
        // failure, and are rotated by their EXIF data.
        mOptionsImage = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.mjet_pictures_no)
                .showImageOnLoading(R.drawable.mjet_pictures_no).considerExifParams(true).build();
    }

    public void initView() {
        imageView = (ImageView) findViewById(R.id.imageViewUrl);
        imageView.setOnClickListener(this);
        // A null or blank URL skips the loader and sets the placeholder as the background, so the
        // view still shows something.
        if (imageUrl != null && !imageUrl.trim().equals("")) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, mOptionsImage);
        } else {
            imageView.setBackgroundResource(R.drawable.mjet_pictures_no);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        // Tapping the image is the only click handled here; it closes the screen just as the back
        // button does.
        case R.id.imageViewUrl:
            finish();
            break;
        }
    }

    @Override
    protected void initNavigationResource(MPNavigationBar navigationBar) {
        navigationBar.setBackgroundResource(CR.getDrawableId(this, "w3s_header_background"));
        navigationBar.getLeftNaviButton().setBackgroundResource(CR.getDrawableId(this, "w3s_nav_back_button_selector"));
        showLeftBarButton(true);
        navigationBar.getLeftNaviButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A right padding of 10 dp is converted to pixels for the current screen density.
        navigationBar.setPadding(0, 0, DisplayUtils.dip2px(this, 10), 0);

        navigationBar.getMiddleTextView().setTextColor(Color.BLACK);
        navigationBar.getMiddleTextView().setText(R.string.pubsub_detail_imagepage_title);

    }

}
