/*
 * Shows the user's friend list in an ArrayAdapter, one row per FriendModel. Each row's ViewHolder
 * fills in the name, last update time, last address, emergency-contact label and edit button
 * visibility. getView reuses recycled rows through the view tag, then rebinds the click handlers
 * and data for the current position. Every button and the row's long press pass the row's model to
 * one CareItemClickListener, so the hosting screen decides what each action does.
 */
package com.zz.zero.module.page.mainpage.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.FriendModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.mainpage.listener.CareItemClickListener;

import java.util.List;

public class CareAdapter extends ArrayAdapter<FriendModel> {
    private int resourceId;
    private CareItemClickListener mlistener;
    private List<FriendModel> mModels;

    /**
     * The same list is handed to ArrayAdapter and kept in mModels, and getView reads rows from
     * mModels by position. resource is the row layout inflated for new rows.
     */
    public CareAdapter(Context context,int resource,CareItemClickListener listener,List<FriendModel> mModels){
        super(context, resource, mModels);
        this.resourceId = resource;
        this.mlistener = listener;
        this.mModels = mModels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        FriendModel friendModel = mModels.get(position);
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Handlers are set again on every bind because each one captures the model for the current
        // position. A recycled row that kept its old handlers would report the friend it showed
        // before.
        setOnCLick(friendModel, viewHolder);
        viewHolder.setModel(friendModel);
        return convertView;
    }

    /**
     * The listener is called directly on each click, so it must be non-null whenever any of these
     * buttons can be pressed.
     */
    private void setOnCLick(FriendModel friendModel, ViewHolder viewHolder) {
        viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onEidterCLick(friendModel);
            }
        });

        viewHolder.tipLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onTipLocationClick(friendModel);
            }
        });

        viewHolder.requestLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onRequestLocationClick(friendModel);
            }
        });

        viewHolder.containerPersonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onContainerPersonClick(friendModel);
            }
        });

        viewHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mlistener.onLongCLick(friendModel);
                // Returning false leaves the long press unconsumed, so the view's other handling
                // of the same gesture can still run.
                return false;
            }
        });
    }



    /**
     * Holds the row's child views, looked up once per inflated row and kept in the row's tag, plus
     * the model last bound to it.
     */
    class ViewHolder{
        View mView;
        TextView mNameView;
        ImageView iconView;
        ImageView editBtn;
        TextView updateView;
        TextView locationView;
        Button requestLocationBtn;
        Button tipLocationBtn;
        View lineView;
        Button containerPersonBtn;
        FriendModel model;

        public ViewHolder(View itemView) {
            mView = itemView;
            initViewId();
        }

        private void initViewId() {
            mNameView = mView.findViewById(R.id.nameLabel);
            editBtn = mView.findViewById(R.id.editBtn);
            updateView = mView.findViewById(R.id.update_time);
            locationView = mView.findViewById(R.id.location);
            requestLocationBtn = mView.findViewById(R.id.request_location);
            tipLocationBtn = mView.findViewById(R.id.tipLocation);
            containerPersonBtn = mView.findViewById(R.id.container_person);
        }

        public void setModel(FriendModel model) {
            this.model = model;
            mNameView.setText(model.getRemark());
            // Without an entity both labels are cleared, so a recycled row does not keep the
            // previous friend's time and address.
            if (model.getEntity() != null){
                updateView.setText(model.getEntity().getUpdateTime());
                locationView.setText("最后位置："+model.getEntity().getAddress());
            }else {
                updateView.setText("");
                locationView.setText("");
            }
            // A null flag or "0" counts as not an emergency contact and shows the label offering
            // to set one. Any other value shows the label offering to cancel it.
            if (model.isEmergency() == null || model.isEmergency().equals("0")){
                containerPersonBtn.setText("设为紧急联系人");
            }
            else {
                containerPersonBtn.setText("取消紧急联系人");
            }
            // When the friend id equals the id on UserInfo's shared instance, the edit button is
            // hidden. INVISIBLE keeps its space, so the row layout does not shift.
            if (model.getFriendId() == UserInfo.getInstance().getUserId().intValue()){
                editBtn.setVisibility(View.INVISIBLE);
            }else {
                editBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}
