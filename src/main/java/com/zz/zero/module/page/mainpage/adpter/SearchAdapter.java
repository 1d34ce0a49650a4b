/*
 * Shows search rows of title and snippet, with a check icon on the selected entries. Each
 * PoiItemSelect wraps an item that supplies the texts, plus a select flag. Tapping a row passes
 * its current PoiItemSelect to the SearchAdapterInterface. The listener is attached once per
 * inflated row and reads the model bound last.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.PoiItemSelect;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<PoiItemSelect> mList;
    private SearchAdapterInterface searchAdapterInterface;

    /**
     * A null list gives zero rows through getCount.
     */
    public SearchAdapter(Context context,List<PoiItemSelect> list,SearchAdapterInterface searchAdapterInterface){
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.searchAdapterInterface = searchAdapterInterface;
    }

    @Override
    public int getCount() {
        if (mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_seach,parent,false);
            holder = new ViewHolder(convertView,searchAdapterInterface);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.setModel(mList.get(position));
        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
        TextView mSubTitleView;
        ImageView agreeImage;
        PoiItemSelect model;
        public ViewHolder(View itemView, final SearchAdapterInterface searchAdapterInterface){
            mTextView = itemView.findViewById(R.id.title_label);
            mSubTitleView = itemView.findViewById(R.id.sub_title);
            agreeImage = itemView.findViewById(R.id.agree_icon);
            // Set once when the row is made, it reports holder.model as bound at click time. The
            // interface must be non-null before a row is tapped, since it is called without a
            // check.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchAdapterInterface.searchItemClick(model);
                }
            });
        }

        public void setModel(PoiItemSelect model) {
            this.model = model;
            // GONE removes the icon's space as well, unlike INVISIBLE, so unselected rows lay out
            // without it.
            if (model.isSelect()){
                agreeImage.setVisibility(View.VISIBLE);
            }else {
                agreeImage.setVisibility(View.GONE);
            }
            // getItem() must be non-null for every bound entry, since its title and snippet are
            // read without a check.
            mTextView.setText(model.getItem().getTitle());
            mSubTitleView.setText(model.getItem().getSnippet());
        }
    }

    public interface SearchAdapterInterface{
        void searchItemClick(PoiItemSelect model);
    }
}
