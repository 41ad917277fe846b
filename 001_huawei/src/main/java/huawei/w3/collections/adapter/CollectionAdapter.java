/*
 * Binds a list of collection entries to list rows, picking one of two row layouts per entry by its
 * type and showing a selection marker on each row while edit mode is on. getView first calls
 * viewBigPicture or viewCommonView, which inflate or reuse a row and store its holder in a shared
 * field. It then calls setBigImgData or setCommonData, which fill that same holder, so the two
 * calls must stay in that order. setData replaces the rows and refreshes the list;
 * setIsEditStatus, setDeleteData and clearDeleteData only change state that the next getView
 * reads.
 */
package huawei.w3.collections.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.transformations.CropCircleTransformation;
import com.huawei.w3.mobile.core.R;

import huawei.w3.localapp.collections.CollectionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned list of rows: setData clears and refills it instead of keeping the caller's list, so
     * later changes to that list do not reach the adapter until setData is called again.
     */
    private List<CollectionInfo> collectionInfos = new ArrayList<>();
    /**
     * Entries marked for deletion. It grows only through setDeleteData and is emptied only by
     * clearDeleteData; membership is tested with List.contains, so it depends on how
     * CollectionInfo defines equality.
     */
    private List<CollectionInfo> itemListToDelete = new ArrayList<>();
    /**
     * Holder of the row last prepared by viewBigPicture (the next field does the same for
     * viewCommonView); the set...Data methods read these fields, so they are valid only right
     * after the matching view call.
     */
    private BigImageViewHolder bigImageViewHolder = null;
    private CommonViewHolder commonViewHolder = null;
    private boolean isEditStatus = false;
    public CollectionAdapter(Context context){
        this.context = context;
    }
    /**
     * Only stores the flag; rows already on screen change only when the list redraws them, for
     * example after notifyDataSetChanged.
     */
    public void setIsEditStatus(boolean isEditStatus){
        this.isEditStatus = isEditStatus;
    }
    public void setData(List<CollectionInfo> collectionInfos) {
        this.collectionInfos.clear();
        this.collectionInfos.addAll(collectionInfos);
        notifyDataSetChanged();
    }
    /**
     * Appends to the marked entries without clearing them or refreshing the list; call
     * clearDeleteData first to replace the selection instead of extending it.
     */
    public void setDeleteData(ArrayList<CollectionInfo> itemListToDelete){
        this.itemListToDelete.addAll(itemListToDelete);
    }
    public void clearDeleteData(){
        itemListToDelete.clear();
    }

    @Override
    public int getCount() {
        return collectionInfos != null ? collectionInfos.size() : 0;
    }

    @Override
    public CollectionInfo getItem(int position) {
        return collectionInfos.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CollectionInfo collection = collectionInfos.get(position);
        // Types "2" and "5" get the big-picture layout and any other type, null included, gets the
        // common one; the literal is the receiver of equals, so a null type does not throw.
        if("2".equals(collection.type) || "5".equals(collection.type)) {
            convertView = viewBigPicture(convertView,position,collection);
            setBigImgData(collection);
        }else{
            convertView = viewCommonView(convertView,position,collection);
            setCommonData(collection);
        }
        return convertView;
    }

    /**
     * Normalises date text to the yyyy-MM-dd pattern by parsing and formatting it again.
     * DateFormat.parse reads only the leading part it can match, so text that starts with a date
     * and has a time after it comes back as the date alone. Text that does not start with a date
     * makes parse throw, and the input is returned unchanged.
     */
    private String getTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = time;
        try {
            date = sdf.format(sdf.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    private void setCommonData(CollectionInfo collection){
        // One logo drawable serves as the placeholder while loading and as the fallback when a
        // load fails, for both images of the row.
        final Drawable drawable = context.getResources().getDrawable(R.drawable.mjet_login_logo);
        final BitmapPool glidePool = Glide.get(context).getBitmapPool();
        // The title icon is cropped to a circle; the transformation takes its bitmaps from Glide's
        // shared pool.
        Glide.with(context).load(collection.titleIcon).bitmapTransform(new CropCircleTransformation(glidePool)).placeholder(drawable).error(drawable).into(commonViewHolder.titleIcon);
        commonViewHolder.tvSendTime.setText(getTime(collection.createdDate));
        commonViewHolder.tvTitle.setText(collection.title);
        // Each optional view is set to VISIBLE or GONE on every bind, because a recycled row keeps
        // the visibility left by the entry it showed before.
        if(!TextUtils.isEmpty(collection.bookmarkIcon)){
            commonViewHolder.imgContent.setVisibility(View.VISIBLE);
            Glide.with(context).load(collection.bookmarkIcon).placeholder(drawable).error(drawable).into(commonViewHolder.imgContent);
        }else{
            commonViewHolder.imgContent.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(collection.bookmarkName)){
            commonViewHolder.tvContentinfo.setVisibility(View.VISIBLE);
            commonViewHolder.tvContentinfo.setText(collection.bookmarkName);
        }else{
            commonViewHolder.tvContentinfo.setVisibility(View.GONE);
        }

        // The source row is shown only when the from field is non-empty, but its text comes from
        // getSource().
        if(!TextUtils.isEmpty(collection.from)){
            commonViewHolder.tvSource.setVisibility(View.VISIBLE);
            commonViewHolder.tvSource.setText(collection.getSource());
        }else{
            commonViewHolder.tvSource.setVisibility(View.GONE);
        }
    }
    /**
     * Same binding as setCommonData but on the big-picture holder; it must run after
     * viewBigPicture has set bigImageViewHolder for this row.
     */
    private void setBigImgData(CollectionInfo collection){
        Drawable  drawable = context.getResources().getDrawable(R.drawable.mjet_login_logo);
        if(!TextUtils.isEmpty(collection.bookmarkIcon)){
            bigImageViewHolder.imgContent.setVisibility(View.VISIBLE);
            Glide.with(context).load(collection.bookmarkIcon).placeholder(drawable).error(drawable).into(bigImageViewHolder.imgContent);
        }else{
            bigImageViewHolder.imgContent.setVisibility(View.GONE);
        }
        final BitmapPool glidePool = Glide.get(context).getBitmapPool();
        Glide.with(context).load(collection.titleIcon).bitmapTransform(new CropCircleTransformation(glidePool)).placeholder(drawable).error(drawable).into(bigImageViewHolder.titleIcon);
        bigImageViewHolder.tvTitle.setText(collection.title);
        bigImageViewHolder.tvSendTime.setText(getTime(collection.createdDate));
        if(!TextUtils.isEmpty(collection.bookmarkName)){
            bigImageViewHolder.tvContentinfo.setVisibility(View.VISIBLE);
            bigImageViewHolder.tvContentinfo.setText(collection.bookmarkName);
        }else{
            bigImageViewHolder.tvContentinfo.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(collection.from)){
            bigImageViewHolder.tvSource.setVisibility(View.VISIBLE);
            bigImageViewHolder.tvSource.setText(collection.getSource());
        }else{
            bigImageViewHolder.tvSource.setVisibility(View.GONE);
        }
    }


    private View viewCommonView(View convertView,int position,CollectionInfo collection){
        // A recycled row is reused only if its tag is a CommonViewHolder; a row built by
        // viewBigPicture carries the other holder type, so a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof  CommonViewHolder )) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_common, null);
            commonViewHolder = new CommonViewHolder();
            commonViewHolder.imgContent = (ImageView)convertView.findViewById(R.id.content_picture);
            commonViewHolder.titleIcon = (ImageView)convertView.findViewById(R.id.collection_picture);
            commonViewHolder.collectionBtn = (ImageView)convertView.findViewById(R.id.collection_btn);
            commonViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.collection_title);
            commonViewHolder.tvContentinfo = (TextView)convertView.findViewById(R.id.collection_content);
            commonViewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.collection_time);
            commonViewHolder.tvSource = (TextView)convertView.findViewById(R.id.source);
            commonViewHolder.padding =  (TextView)convertView.findViewById(R.id.padding_view);
            // The tag lets later binds of this row reuse the found children without calling
            // findViewById again.
            convertView.setTag(commonViewHolder);
        }else{
            commonViewHolder = (CommonViewHolder)convertView.getTag();
        }

        // In edit mode the button's drawable level shows the mark: level 1 for entries in
        // itemListToDelete and level 0 for the rest. Outside edit mode the button is hidden.
        if(isEditStatus){
            commonViewHolder.collectionBtn.setVisibility(View.VISIBLE);
            if(itemListToDelete.contains(collection)){
                commonViewHolder.collectionBtn.getDrawable().setLevel(1);
            }else{
                commonViewHolder.collectionBtn.getDrawable().setLevel(0);
            }
        }else{
            commonViewHolder.collectionBtn.setVisibility(View.GONE);
        }

        commonViewHolder.padding.setVisibility(View.GONE);
        return convertView;
    }
    private View viewBigPicture(View convertView,int position,CollectionInfo collection){

        // Counterpart of viewCommonView for types "2" and "5": a recycled row is reused only when
        // its tag is a BigImageViewHolder.
        if (convertView == null || !(convertView.getTag() instanceof  BigImageViewHolder )) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collection_big_picture, null);
            bigImageViewHolder = new BigImageViewHolder();
            bigImageViewHolder.imgContent = (ImageView)convertView.findViewById(R.id.content_picture);
            bigImageViewHolder.titleIcon = (ImageView)convertView.findViewById(R.id.collection_picture);
            bigImageViewHolder.collectionBtn = (ImageView)convertView.findViewById(R.id.collection_btn);
            bigImageViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.collection_title);
            bigImageViewHolder.tvContentinfo = (TextView)convertView.findViewById(R.id.collection_content);
            bigImageViewHolder.tvSendTime = (TextView)convertView.findViewById(R.id.collection_time);
            bigImageViewHolder.tvSource = (TextView)convertView.findViewById(R.id.source);
            bigImageViewHolder.padding =  (TextView)convertView.findViewById(R.id.padding_view);
            convertView.setTag(bigImageViewHolder);

        }else{
            bigImageViewHolder = (BigImageViewHolder)convertView.getTag();
        }

        if(isEditStatus){
            bigImageViewHolder.collectionBtn.setVisibility(View.VISIBLE);
            if(itemListToDelete.contains(collection)){
                bigImageViewHolder.collectionBtn.getDrawable().setLevel(1);
            }else{
                bigImageViewHolder.collectionBtn.getDrawable().setLevel(0);
            }
        }else{
            bigImageViewHolder.collectionBtn.setVisibility(View.GONE);
        }
        bigImageViewHolder.padding.setVisibility(View.GONE);
    return convertView;
    }

    /**
     * Both holder classes have the same fields; they are separate types so the instanceof checks
     * can tell which layout a recycled row was inflated from.
     */
    private class BigImageViewHolder {
        public ImageView  imgContent;
        public TextView padding;
        public TextView tvTitle;
        public TextView tvSendTime;
        public TextView tvContentinfo;
        public TextView tvSource;
        public ImageView titleIcon;
        public ImageView collectionBtn;
    }
    private class CommonViewHolder {
        public ImageView  imgContent;
        public TextView padding;
        public TextView tvTitle;
        public TextView tvSendTime;
        public TextView tvContentinfo;
        public TextView tvSource;
        public ImageView titleIcon;
        public ImageView collectionBtn;
    }
}
