/*
 * Inflates one item_category_select cell per drag-grid item and shows the item's toString text.
 * The category passed to setHileLite gets the xe64d4d text colour. A new view is inflated on every
 * call.
 */
package huawei.w3.localapp.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.news.bean.Category;
import huawei.w3.localapp.news.widget.DragGridView;

public class CategorySelectInflater implements DragGridView.ViewInflater  {

	private Category mCategory;
	public void setHileLite(Category category) {
		this.mCategory = category;
	}
	@Override
	public <T> View inflater(LayoutInflater inflater, T item, int position) {
		View view  = inflater.inflate(R.layout.item_category_select, null);	
		((TextView)view.findViewById((R.id.tv))).setText(item.toString());
		// The match uses equals, so a different instance that is equal to the marked category is
		// highlighted too.
		if(mCategory != null && item.equals(mCategory)) {
			((TextView)view.findViewById((R.id.tv))).setTextColor(inflater.getContext().getResources().getColor(R.color.xe64d4d ));
		}
		return view;
	}	

}
