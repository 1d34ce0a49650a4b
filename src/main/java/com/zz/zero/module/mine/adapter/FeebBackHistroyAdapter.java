/*
 * Binds feedback history models to list rows, one row per entry in the list supplied by the
 * caller. getView recycles rows through a view holder stored in each row's tag. The holder writes
 * the creation time and the message text, prefixed by who sent it, into the row's two text views.
 * The constructor stores the caller's list itself, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.zz.zero.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.FeebBackHistroyModel;

import java.util.List;

public class FeebBackHistroyAdapter extends BaseAdapter {
    private List<FeebBackHistroyModel> mModels;
    private LayoutInflater mInflater;

    public FeebBackHistroyAdapter(Context context, List<FeebBackHistroyModel> models) {

        mInflater = LayoutInflater.from(context);
        // getCount and getItem read this list live, so its size at draw time decides how many rows
        // exist.
        this.mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getRequestView(position, convertView, parent);
    }

    private View getRequestView(final int position, View convertView, ViewGroup parent) {
        FeebBackHistoryHolder holder;
        // A recycled view is reused only if it carries this adapter's holder; a null view, or one
        // with any other tag, triggers a fresh inflate.
        if ((convertView != null) && (convertView.getTag() instanceof FeebBackHistoryHolder)) {

            holder = (FeebBackHistoryHolder) convertView.getTag();
        } else {
            // Passing the parent with attachToRoot false keeps the row's XML layout params without
            // adding it to the ListView, which attaches rows itself.
            convertView = mInflater.inflate(R.layout.item_feedback_history, parent, false);
            holder = new FeebBackHistoryHolder(convertView);
            convertView.setTag(holder);
        }
        if (holder != null) {
            holder.setModel(mModels.get(position));
        }

        return convertView;
    }

    private class FeebBackHistoryHolder {
        private FeebBackHistroyModel model;
        private TextView content_tv;
        private TextView time_tv;

        public FeebBackHistoryHolder(View convertView) {
            content_tv = convertView.findViewById(R.id.content_tv);
            time_tv = convertView.findViewById(R.id.time_tv);
        }

        public void setModel(FeebBackHistroyModel model) {

            this.model = model;
            time_tv.setText(model.getCreateTime());
            String modelContent = "";
            // contentType "1" marks a message from the user, so content "hello" displays as
            // "我：hello". Every other value is labelled as coming from the dedicated support agent.
            if (model.getContentType().equals("1")) {
                modelContent = "我：";
            } else {
                modelContent = "专属客服：";
            }
            content_tv.setText(modelContent + model.getContent());
        }
    }

    private View getLocationView(final int position, View convertView, ViewGroup parent) {

        return null;
    }


    /**
     * 点击事件监听接口
     */
    public interface FeebBackHistroyInterface {
        //同意
        void sureBtnClick(FeebBackHistroyModel model);

        //忽略
        void ignoreBtnClick(FeebBackHistroyModel model);
    }

    private FeebBackHistroyInterface interfaceAddress;

}
