/*
 * Draws the message list with two kinds of row, chosen by each MessageModel's type. Type 1 is a
 * friend request with Accept and Ignore buttons. Every other type is a notice row, titled as a
 * friend help request for type 2 and as a location reminder otherwise. The adapter keeps the list
 * reference it is given, so the owner edits that list and calls notifyDataSetChanged, and button
 * taps go to the AddFriendInterface passed at construction.
 */
package com.zz.zero.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.library.R;
import com.zz.zero.model.MessageModel;

import java.util.List;

/**
 * 消息界面adapter
 */

public class MessageAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MessageModel> mModels;

    private AddFriendInterface interfaceAddress;

    public MessageAdapter(Context context, List<MessageModel> models, AddFriendInterface friendInterface) {
        mInflater = LayoutInflater.from(context);
        this.mModels = models;
        this.interfaceAddress = friendInterface;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The type string is parsed as an integer, so a null or non-numeric type throws
        // NumberFormatException when the row is drawn. For example, type "1" gives 1 and a friend
        // request row, and "2" gives 2 and a notice row.
        return Integer.valueOf(mModels.get(position).getType());
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (getItemViewType(position) == 1) {
            return getAddfriend(position, convertView, parent);
        } else {
            return getRequestView(position, convertView, parent);
        }

    }

    private View getAddfriend(int position, View convertView, ViewGroup parent) {
        MessageModel messageModel = mModels.get(position);
        View view;
        AddFriendHolder addFriendHolder;
        // A recycled view is reused only if its tag holds an AddFriendHolder. A view tagged with a
        // HelpHolder comes from the other layout and has no buttons, so a new row is inflated
        // instead.
        if (convertView != null && convertView.getTag() instanceof AddFriendHolder) {
            view = convertView;
            addFriendHolder = (AddFriendHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_me_msg_addfriend, parent, false);
            addFriendHolder = new AddFriendHolder(view, interfaceAddress);

            view.setTag(addFriendHolder);
        }

        if (addFriendHolder != null) {
            addFriendHolder.setMessageModel(messageModel);
        }

        return view;
    }

    private View getRequestView(int position, View convertView, ViewGroup parent) {
        View view;
        HelpHolder helpHolder;
        // The same check in reverse: only views built from the notice layout are reused here.
        if (convertView != null && convertView.getTag() instanceof HelpHolder) {
            view = convertView;
            helpHolder = (HelpHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.item_me_msg_request, parent, false);
            helpHolder = new HelpHolder(view);
            view.setTag(helpHolder);
        }
        if (helpHolder != null) {
            helpHolder.setModel(mModels.get(position));
        }
        return view;
    }

    private View getLocationView(int position, View convertView, ViewGroup parent) {

        return null;
    }

    public interface AddFriendInterface {
        //通过好友申请
        void sureBtnClick(MessageModel messageModel);

        //忽略好友申请
        void ignoreBtnClick(MessageModel messageModel);
    }


    //好友申请
    private class AddFriendHolder {
        private TextView updateTime;
        private TextView messageLabel;
        private Button igoreBtn;
        private Button sureBtn;
        private MessageModel messageModel;

        /**
         * Click listeners are attached once and read the messageModel field at click time, so each
         * tap reports the model most recently bound to this recycled row.
         */
        public AddFriendHolder(View view, final AddFriendInterface friendInterface) {
            updateTime = view.findViewById(R.id.update_time);
            messageLabel = view.findViewById(R.id.message_label);
            igoreBtn = view.findViewById(R.id.igore_btn);
            sureBtn = view.findViewById(R.id.sure_btn);

            igoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendInterface.ignoreBtnClick(messageModel);
                }
            });

            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    friendInterface.sureBtnClick(messageModel);
                }
            });

        }

        public void setMessageModel(MessageModel messageModel) {
            this.messageModel = messageModel;
            updateTime.setText(messageModel.getTime());
            messageLabel.setText(messageModel.getMsg());

            // A handle type of "1-1" (accepted) or "1-2" (ignored) hides Ignore and shows a
            // disabled grey button labelled with the outcome. Any other value, including null,
            // restores Ignore and an enabled green Accept button. That reset matters because a
            // recycled view may still show the state of a handled message.
            if (messageModel.getHandleType() != null && (messageModel.getHandleType().equals("1-1") || messageModel.getHandleType().equals("1-2"))) {
                igoreBtn.setVisibility(View.GONE);
                if (messageModel.getHandleType().equals("1-1")) {
                    sureBtn.setText("已同意");
                } else {
                    sureBtn.setText("已忽略");
                }

                sureBtn.setBackgroundResource(R.drawable.select_grey_btn);
                sureBtn.setEnabled(false);

            } else {
                igoreBtn.setVisibility(View.VISIBLE);
                sureBtn.setText("同意");
                sureBtn.setBackgroundResource(R.drawable.select_green_btn);
                sureBtn.setEnabled(true);
            }
        }
    }

    //求救
    private class HelpHolder {

        private TextView updateTime;
        private TextView messageLabel;
        private TextView titleView;

        private MessageModel model;

        public HelpHolder(View view) {
            updateTime = view.findViewById(R.id.update_time);
            messageLabel = view.findViewById(R.id.message_label);
            titleView = view.findViewById(com.common.R.id.title);


        }

        public void setModel(MessageModel model) {
            this.model = model;
            updateTime.setText(model.getTime());
            // Type "2" is titled as a friend help request; any other type reaching this holder,
            // such as "3", gets the location reminder title.
            if (model.getType().equals("2")) {
                titleView.setText("好友求助");
            } else {
                titleView.setText("地点提醒");
            }
            messageLabel.setText(model.getMsg());


        }
    }
}
