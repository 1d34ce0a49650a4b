/*
 * Lists TipModel entries with the remark as title and a subtitle joining scope and address, plus a
 * delete icon per row. The ViewHolder keeps the listener and the model last bound. Its one delete
 * handler, set when the row is inflated, reports whichever model the row shows at click time.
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
import com.zz.zero.model.TipModel;

import java.util.List;

public class TipAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<TipModel> mList;
    private TipAdapterInterface tipAdapterInterface;

    /**
     * A null list is allowed and gives zero rows through getCount.
     */
    public TipAdapter(Context context,List<TipModel> list,TipAdapterInterface tipAdapterInterface){
        mInflater = LayoutInflater.from(context);
        mList = list;
        this.tipAdapterInterface = tipAdapterInterface;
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
            convertView = mInflater.inflate(R.layout.item_tip,parent,false);
            holder = new ViewHolder(convertView,tipAdapterInterface);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rebinding on every call keeps the holder's model in step with the row's position, which
        // the delete handler relies on.
        holder.setModel(mList.get(position));

        return convertView;
    }

    class ViewHolder{
        TextView mTextView;
        TextView mSubTitleView;
        ImageView deleteImage;
        TipModel model;
        TipAdapterInterface mListener;
        public ViewHolder(View itemView,final TipAdapterInterface listener){
            mTextView = itemView.findViewById(R.id.title_label);
            mSubTitleView = itemView.findViewById(R.id.sub_title);
            deleteImage = itemView.findViewById(R.id.delete_icon);
            mListener = listener;
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the listener without a null check, so a TipAdapterInterface must be
                    // supplied whenever delete icons can be tapped.
                    mListener.tipAdapterDeleteClick(model);
                }
            });
        }

        public void setModel(TipModel model) {
            this.model = model;
            mTextView.setText(model.getRemark());
            // The scope is followed by the metre unit and a bar: scope 300 with address A shows
            // "300米|A".
            mSubTitleView.setText(model.getScope()+"米|"+model.getAddress());
        }
    }

    public interface TipAdapterInterface{
        void tipAdapterDeleteClick(TipModel model);
    }
}
