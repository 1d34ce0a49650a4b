/*
 * Lists FriendModel entries as plain rows that show only each friend's remark text. The rows are
 * backed by a list given at construction and inflated from one row layout.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.FriendModel;

import java.util.List;

public class DetailUserAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<FriendModel> mModels;

    /**
     * The raw List is taken unchecked and later read as FriendModel. A null list is allowed and
     * makes the adapter empty.
     */
    public DetailUserAdapter(Context context,List models){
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
        // The id is just the position, so it changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        FriendModel friendModel = mModels.get(position);
        // A new row is inflated only when no recycled view comes in. Its holder rides on the tag,
        // so later binds skip findViewById.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_user_name,parent,false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title_label);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleView.setText(friendModel.getRemark());
        return convertView;
    }

    public class ViewHolder{
        TextView titleView;
    }
}
