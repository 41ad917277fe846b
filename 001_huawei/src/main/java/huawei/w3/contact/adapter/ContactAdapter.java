/*
 * Backs a contact list from an in-memory list of ContactVO, drawing each row with a photo, full
 * name, department and an alphabetical section header. getView reuses recycled rows through
 * getConvertView, which inflates a row and caches its child views in a ViewHolder tag, then fills
 * the row from getItem. A header appears only where a row's sort letter differs from the row
 * above. getPositionForSection maps a letter to the first matching row so a side index can jump
 * there. setDatas refills the same list object the constructor received and then notifies the list
 * view.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.mjet.utility.StringUtils;

import huawei.w3.R;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.MultipleImageView;

import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference as given to the constructor, so setDatas clears and refills the caller's
     * list as well.
     */
    private List<ContactVO> contactVOs;

    public ContactAdapter(Context context, List<ContactVO> items) {
        super();
        inflater = LayoutInflater.from(context);
        this.contactVOs = items;
    }

    public void setDatas(List<ContactVO> datas) {
        contactVOs.clear();
        contactVOs.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertView(convertView);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ContactVO contactVO = getItem(position);
        String currentLetter = "";
        if (contactVO != null) {
            currentLetter = contactVO.getSortLetter();
            String lastLetter = "";
            // For the first row lastLetter stays empty, so its header shows unless its own letter
            // is empty too; letters A, A, B give headers at rows 0 and 2 only.
            if (position - 1 >= 0) {
                lastLetter = contactVOs.get(position - 1).getSortLetter();
            }
            if (!lastLetter.equals(currentLetter)) {
                viewHolder.indexTxt.setText(currentLetter);
                viewHolder.indexTxt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.indexTxt.setVisibility(View.GONE);
            }
            Utils.setImageViewUrl(contactVO.getIconUrl(),
                                  viewHolder.imageView,
                                  R.drawable.contact_list_default_bg);
            // The header is made non-clickable with no listener on every bind, including rows
            // reused from earlier positions.
            viewHolder.indexTxt.setClickable(false);
            viewHolder.indexTxt.setOnClickListener(null);
            viewHolder.nameTxt.setText(W3SUtility.getFullName(contactVO));
            viewHolder.departmentTxt.setText(W3SUtility.getPrimaryAndLastDeptName(contactVO));
        }
        return convertView;
    }

    private View getConvertView(View convertView) {
        if (convertView == null) {
            // Inflated with no parent, so the list view sets the row's layout params when it adds
            // the row.
            convertView = inflater.inflate(R.layout.contact_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.indexTxt = (TextView) convertView.findViewById(R.id.indextTextView);
            viewHolder.imageView = (MultipleImageView) convertView.findViewById(R.id.imageView);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.departmentTxt =
                    (TextView) convertView.findViewById(R.id.departmentTextView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    static class ViewHolder {

        TextView indexTxt;
        MultipleImageView imageView;
        TextView nameTxt;
        TextView departmentTxt;
    }

    /**
     * Returns the index of the first contact whose sort letter contains the section text; an empty
     * or null section, a null list or no match gives -1. Section C over letters A, B, C gives 2.
     */
    public int getPositionForSection(String section) {
        if (StringUtils.isEmptyOrNull(section) || contactVOs == null) {
            return -1;
        }
        for (int i = 0; i < contactVOs.size(); i++) {
            ContactVO contact = contactVOs.get(i);
            if (!StringUtils.isEmptyOrNull(contact.getSortLetter())
                        && contact.getSortLetter().contains(section)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (contactVOs != null) {
            return contactVOs.size();
        }
        return 0;
    }

    /**
     * Ids are plain positions, so they change whenever setDatas reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ContactVO getItem(int position) {
        return contactVOs.get(position);
    }

}
