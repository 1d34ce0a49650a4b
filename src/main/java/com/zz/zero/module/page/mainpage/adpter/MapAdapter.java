/*
 * Feeds a RecyclerView with one map card per FriendModel, showing remark, last update time,
 * address, and a power bar with a percent label. onCreateViewHolder inflates the card and caches
 * its views. onBindViewHolder fills them from the model at that position and wires the edit,
 * detail and card clicks to a MapRecyclerViewListener. Friends without an entity get blank labels
 * and no click handlers.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.util.DisplayUtil;
import com.library.R;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.UserInfo;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter{
    private final String TAG = "MapAdapter";
    private List<FriendModel> mDatas;

    private MapRecyclerViewListener listener;

    /**
     * The list reference is kept as given. A null list makes getItemCount return 0, so
     * onBindViewHolder is then never reached.
     */
    public MapAdapter(List<FriendModel> data,MapRecyclerViewListener listener){
        this.mDatas = data;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the card itself. The parent is still
        // passed so the layout's root params apply.
        View view = inflater.inflate(R.layout.item_map, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only this adapter's ViewHolder.
        ViewHolder mholder = (ViewHolder) holder;
        FriendModel model = mDatas.get(position);
        mholder.nameLabel.setText(model.getRemark());
        // Labels, power bar and click handlers are set only when the friend has an entity, and
        // cleared otherwise.
        if (model.getEntity() != null){
            mholder.timeLabel.setText(model.getEntity().getUpdateTime());
            mholder.locationLabel.setText(model.getEntity().getAddress());
            // power is read once and used both for the bar width and for the percent label below.
            float power = model.getEntity().getPower();
            Log.i(TAG, "onBindViewHolder: "+ power);
            ViewGroup.LayoutParams params = mholder.viewProgress.getLayoutParams();
            // The bar width scales 22dp by the power fraction. With power = 0.5 it is 11dp, converted
            // to pixels for this screen.
            params.width = DisplayUtil.dip2px(mholder.viewProgress.getContext(), 22*power);
            mholder.viewProgress.setLayoutParams(params);
            // Each handler captures this bind's model, so rebinding a recycled card replaces them
            // with handlers for the new friend.
            mholder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.editBtnDidClick(model);
                }
            });
            mholder.showDetailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showDetailDidClick(model);
                }
            });

            mholder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.itemClick(model);
                }
            });
            Log.i(TAG, "onBindViewHolder getFriendId: "+ model.getFriendId());
            Log.i(TAG, "onBindViewHolder getUserId: "+ model.getUserId());

            // The edit button is hidden, keeping its space, when the friend id matches the id on
            // UserInfo's shared instance. The user id is unboxed with intValue for the int
            // comparison.
            if (model.getFriendId() == UserInfo.getInstance().getUserId().intValue()){
                mholder.editBtn.setVisibility(View.INVISIBLE);
            }else {
                mholder.editBtn.setVisibility(View.VISIBLE);
            }
            // The cast truncates toward zero: power = 0.857 gives 85, shown as "85%".
            int percent = (int) (power*100);
            mholder.powerLabel.setText(percent+"%");
        }else {
            // A recycled card goes back to the layout's empty card.
            mholder.timeLabel.setText("");
            mholder.locationLabel.setText("");
            mholder.powerLabel.setText("");
            ViewGroup.LayoutParams params = mholder.viewProgress.getLayoutParams();
            params.width = DisplayUtil.dip2px(mholder.viewProgress.getContext(), 22);
            mholder.viewProgress.setLayoutParams(params);
            // Clearing the handlers keeps a card reused for a friend without an entity from firing
            // callbacks with an earlier friend's model.
            mholder.editBtn.setOnClickListener(null);
            mholder.showDetailBtn.setOnClickListener(null);
            mholder.containerView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        if (mDatas == null) return 0;
        return mDatas.size();
    }

    /**
     * Looks up each card view once. containerView is the card root itself, which carries the
     * whole-card click.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView nameLabel;
        Button editBtn;
        Button showDetailBtn;
        TextView timeLabel;
        TextView powerLabel;
        ImageView powerIcon;
        View viewProgress;
        TextView locationLabel;
        View containerView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameLabel = itemView.findViewById(R.id.name_label);
            editBtn = itemView.findViewById(R.id.btn_edit);
            showDetailBtn = itemView.findViewById(R.id.show_detail);
            timeLabel = itemView.findViewById(R.id.time_label);
            powerLabel = itemView.findViewById(R.id.power_label);
            powerIcon = itemView.findViewById(R.id.power_icon);
            viewProgress = itemView.findViewById(R.id.view_progress);
            locationLabel = itemView.findViewById(R.id.location_label);
            containerView = itemView;
        }
    }

    /**
     * Implemented by the host screen. Each method receives the model bound to the card that was
     * tapped.
     */
    public interface  MapRecyclerViewListener{
        void editBtnDidClick(FriendModel model);
        void showDetailDidClick(FriendModel model);
        void itemClick(FriendModel model);
    }
}
