/*
 * Shows an address history as rows of update time and address, one AddressHistoryModel per row.
 * getView reuses a recycled row's ViewHolder from its tag. It writes both texts on every bind, so
 * no stale values remain.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.AddressHistoryModel;

import java.util.List;

public class HistortAdpater extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AddressHistoryModel> mModels;

    /**
     * A null list is accepted and gives zero rows through getCount.
     */
    public HistortAdpater(Context context,List models){
        mInflater = LayoutInflater.from(context);
        mModels = models;
    }

    @Override
    public int getCount() {
        if (mModels == null){
            return 0;
        }
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AddressHistoryModel historyModel = mModels.get(position);
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_care_history,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeView.setText(historyModel.getUpdateTime());
        holder.addressView.setText(historyModel.getAddress());
        return convertView;
    }

    public class ViewHolder{
        TextView timeView;
        TextView addressView;

        /**
         * The time label's id comes from com.common.R while the address label's id comes from
         * com.library.R. Both views must exist in the inflated item layout, or setText in getView
         * has no view to write to.
         */
        public ViewHolder(View view){
            timeView = view.findViewById(com.common.R.id.time);
            addressView = view.findViewById(R.id.location_label);
        }
    }
}
