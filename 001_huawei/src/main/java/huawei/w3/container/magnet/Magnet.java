package huawei.w3.container.magnet;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.mjet.datastorage.db.annotation.Table;

import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

/**
 * This abstract class is created by magnet client
 *
 */
@Table(name="magnets")
public abstract class Magnet extends FrameLayout implements Comparable<Magnet>{
	private Context mContext;
	private MagnetInfo model;
	/**
	 * add magnet view
	 * @param context
	 */
	public Magnet(Context context) {
		super(context);
		// getView() runs inside the constructor, before any subclass field initializers, so an
		// override must not rely on its own fields. A null view leaves the magnet empty.
		View view = this.getView();
		if(view != null){
			addView(view);
		}
		this.invalidate();
	}
	
	/**
	 * if client use event handler to refresh data,override this method set call invalidate()
	 */
	public void refresh() {
		this.invalidate();
	}
	
	/**
	 * if client use delegate pattern to refresh data,override this method,and instance magnet datamodel extend MagnetInfo
	 */
	public void refresh(MagnetInfo model){
		
	}
	
	protected void onRemove() {
		// Overrides should call super so the cached model for this magnet is still deleted.
		deleteCache();
	}
	
	protected void onResume() {

	}
	
	public int compareTo(Magnet magnet){
		return 0;
		
	}

	public MagnetInfo getModel() {
		return model;
	}

	public void setModel(MagnetInfo model) {
		this.model = model;
	}
	
	public void setTitleName(String name){
		
	}
	
	public Context getMagnetContext(){
		// Falls back to the view's own context when no magnet context has been set.
		return mContext == null ? this.getContext() : mContext;
	}
	
	public void setMagnetContext(Context mContext){
		this.mContext = mContext;
	}
	
	protected void saveCache(Object model){
		MagnetCommonUtils.saveMagnetCache(getModel(), model, getContext());
	}
	
	protected void deleteCache(){
		MagnetCommonUtils.deleteMagnetCache(getModel(), getContext());
	}

	/**
	 * Returns the content view that is added when the magnet is created.
	 */
	public abstract View getView();
	
	

}
