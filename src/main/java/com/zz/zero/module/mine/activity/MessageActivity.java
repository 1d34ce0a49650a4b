/*
 * Shows the user's message list and lets them accept or ignore friend requests. The models list is
 * owned here and handed by reference to MessageAdapter, so every refresh clears and refills that
 * same list and calls notifyDataSetChanged instead of swapping in a new list. Rows come first from
 * the static MessageModel.messageModels cache, and then requestData either copies the
 * MessageManager singleton's models or fetches them from the server. Accept and Ignore taps in a
 * row come back through addFriendInterface into requestCommitMessage, whose success path marks
 * that row's model as handled and redraws the list.
 */
package com.zz.zero.module.mine.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.common.R;
import com.common.util.GsonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.MessageManager;
import com.zz.zero.model.MessageModel;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.mine.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息界面
 */

public class MessageActivity extends BaseActivity {
    private ImageView backImage;
    private String TAG = "MessageActivity";
    private MessageAdapter messageAdapter;
    private MessageManager messageManager = MessageManager.getSingleton();
    /**
     * Backing list shared with messageAdapter. Replacing this reference instead of clearing and
     * refilling it would leave the adapter drawing the old list.
     */
    private List<MessageModel> models = new ArrayList<>();

    private ListView listView;
    private TextView textView;

    @Override
    public void initViewIds() {
        textView = findViewById(R.id.tv_title);
        textView.setText("消息中心");
        backImage = findViewById(com.library.R.id.iv_back);
        backImage.setVisibility(View.VISIBLE);
        listView = findViewById(com.library.R.id.list_view);
        // The footer is attached before setAdapter, so the footer row is in place from the list's
        // first layout.
        listView.addFooterView(getFooterView());
        messageAdapter = new MessageAdapter(MessageActivity.this, models, addFriendInterface);
        listView.setAdapter(messageAdapter);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .statusBarColor(com.library.R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Clearing first keeps a repeated initData call from duplicating rows. The static cache
        // from an earlier fetch fills the list at once, before any network answer arrives.
        models.clear();
        if (MessageModel.messageModels != null) {
            models.addAll(MessageModel.messageModels);
        }

        requestData();
    }

    @Override
    public void initListener() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageActivity.this.finish();
            }
        });

    }

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_message;
    }


    /**
     * Uses messageAdapter, so initViewIds must already have run. When the MessageManager singleton
     * reports a message number above zero, its models are copied into the shared list with no
     * request. At zero or below, a loading dialog is shown and page 1 is fetched with a limit of
     * 1000, so at most 1000 messages are listed.
     */
    public void requestData() {

        if (MessageManager.getSingleton().getMessageNumber() > 0) {
            models.clear();
            models.addAll(messageManager.getModels());
            messageAdapter.notifyDataSetChanged();
        } else {

            showIOSDialog();
            HashMap<String, Object> map = new HashMap<>();
            map.put("limit", "1000");
            map.put("page", "1");

            XRetrofit.getApi().myMsgList(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken())
                    .compose(new RxJavaHelper().observeOnMainThread())
                    .subscribe(new BaseObserver(this) {
                        @Override
                        public void onSuccess(Object result) {
                            hiddenDialog();
                            // The response is treated as a map whose "list" entry holds the raw
                            // message objects, which GsonUtil turns into MessageModel instances.
                            Map<String, Object> dataMap = (Map<String, Object>) result;
                            List<Object> datas = (List<Object>) dataMap.get("list");

                            List<MessageModel> messageModels = GsonUtil.gsonMapToList(datas, MessageModel.class);
                            models.clear();
                            models.addAll(messageModels);
                            // The parsed list is also stored in the static cache that initData
                            // reads, so the next opening of this screen shows these rows straight
                            // away.
                            MessageModel.messageModels = messageModels;
                            messageAdapter.notifyDataSetChanged();

                            messageManager.setModels(models);

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The dialog is hidden after the base observer's own error handling,
                            // so the loading indicator is dismissed on failure too.
                            hiddenDialog();
                        }
                    });

        }

    }

    /**
     * Links the row buttons to server calls. Accept sends handle type "1-1" and Ignore sends
     * "1-2", and both go through requestCommitMessage with message type "1".
     */
    private MessageAdapter.AddFriendInterface addFriendInterface = new MessageAdapter.AddFriendInterface() {
        @Override
        public void sureBtnClick(MessageModel messageModel) {
            rqeuestAddFriend(messageModel);

        }

        @Override
        public void ignoreBtnClick(MessageModel messageModel) {
            reqeustIgoreFriend(messageModel);
        }
    };


    /**
     * 忽略好友申请
     *
     * @param messageModel
     */
    private void reqeustIgoreFriend(final MessageModel messageModel) {
        String handleType = "1-2";
        requestCommitMessage(messageModel, handleType, messageModel.getId(), "1");
    }

    /**
     * 通过好友申请
     *
     * @param messageModel
     */
    private void rqeuestAddFriend(final MessageModel messageModel) {

        String handleType = "1-1";

        requestCommitMessage(messageModel, handleType, messageModel.getId(), "1");
    }

    /**
     * @param handleType 1-1 同意 ， 1-2 忽略
     */
    private void requestCommitMessage(final MessageModel messageModel, final String handleType, int messageId, String msgType) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("handleType", handleType == null ? "" : handleType);
        map.put("id", messageId);
        map.put("msgType", msgType);
        showIOSDialog();
        XRetrofit.getApi().handleMsg(RequestBodyHelper.getRequestBody(map), UserInfo.getInstance().getToken())
                .compose(new RxJavaHelper().observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object result) {
                        hiddenDialog();
                        ToastUtils.showLong("操作成功");
                        if (handleType.equals("1-1")) {
                            messageModel.setHandleType("1-1");
                        } else if (handleType.equals("1-2")) {
                            messageModel.setHandleType("1-2");
                        }
                        messageManager.setModels(models);
                        messageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("网络请求失败，请稍后重试");
                    }
                });

    }


    public void allRead() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }


    //得到footerview
    private View getFooterView() {
        // Because the parent is null, the footer layout's root layout parameters are not applied
        // and the ListView supplies its own.
        return LayoutInflater.from(this).inflate(com.library.R.layout.layout_space_view, null);
    }


}
