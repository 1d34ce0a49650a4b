/*
 * Keeps the message list for friend requests and drives the request dialog. getData fetches up to
 * 1000 messages, refills the shared models list and, if any friend request is still unhandled,
 * shows a dialog for the first one. Confirming it posts handle type "1-1" through
 * requestCommitMessage, which on success marks the matching local model so it drops out of the
 * pending count. The isShow flag stops overlapping fetches: it is set when a fetch starts and
 * cleared by either dialog button or five seconds after the response. Network results arrive on
 * the main thread.
 */
package com.zz.zero.model;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.common.util.GsonUtil;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.BaseResponse;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageManager {

    private boolean isInitData = false;
    private List<MessageModel>  models = new ArrayList<>();
    private Context context;
    private static String TAG = "MessageManager";
    /**
     * Public so other code can reach the builder of the dialog last shown; it is replaced on each
     * showRequestMessage call.
     */
    public SwitchDialog.Builder switchDialogBuilder;
    private static MessageManager singleton;
    private   boolean isShow =false;
    /**
     * Bound to the main looper, so the delayed reset of isShow runs on the UI thread, the same
     * thread the observers run on.
     */
    private Handler mHander = new Handler(Looper.getMainLooper());
    public static MessageManager getSingleton() {
        return singleton;
    }

    private void init() {

    }

    private MessageManager() {

    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * their argument. That stored context is what every BaseObserver here is built with.
     */
    public static MessageManager getInstance(Context context) {
        if (singleton == null) {
            synchronized (UserInfo.class) {
                if (singleton == null) {
                    singleton = new MessageManager();
                    singleton.context=context;
                    singleton.init();
                }
            }
        }

        return singleton;
    }


    public List<MessageModel> getModels() {
        return models;
    }

    public void setModels(List<MessageModel> models) {
        isInitData=true;
        this.models = models;
    }

    /**
     * Counts pending friend requests: type "1" whose handleType is null or neither "1-1" nor
     * "1-2". E.g. (type, handle) pairs ("1",null), ("1","1-1"), ("2",null), ("1","x") give 2.
     * getType must be non-null for every model.
     */
    public int getMessageNumber() {
        int k = 0;
        for (int i = 0; i < models.size(); i++) {
            MessageModel temp = models.get(i);
            if (temp.getType().equals("1")) {
                if (temp.getHandleType()==null ||(!temp.getHandleType().equals("1-1") && !temp.getHandleType().equals("1-2"))   ){
                    k++;
                }
            }
        }
        return k;
    }

    /**
     * Same filter as getMessageNumber, returned as a new list in original order, so its size
     * equals that count.
     */
    public List<MessageModel> getMessageList() {
        List<MessageModel> models = new ArrayList<>();
        for (int i = 0; i < this.models.size(); i++) {
            MessageModel temp = this.models.get(i);
            if (temp.getType().equals("1")) {
                if (temp.getHandleType()==null ||(!temp.getHandleType().equals("1-1") && !temp.getHandleType().equals("1-2"))   ){
                    models.add(temp);
                }
            }
        }
        return models;
    }


    /**
     * Shows a dialog only while at least one request is pending. The model passed in is attached
     * to the builder and comes back as the object argument of the button callbacks.
     */
    public void showRequestMessage(MessageModel model, BaseActivity activity) {

        if (getMessageNumber() > 0) {

            switchDialogBuilder = new SwitchDialog.Builder(activity,null);
            switchDialogBuilder.setObject(model);
            Dialog dialog = switchDialogBuilder.create();


            String message = model.getMsg() + "\n" + "(" +
                    "添加好友后，好友双方将共享位置" +
                    ")";

            switchDialogBuilder.setTitle("好友申请");
            switchDialogBuilder.setMessageTitle(message);

            switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
                @Override
                public void sureClickDialog(Object object) {
                    // Clears the guard so a later getData can run without waiting for the delayed
                    // reset.
                    isShow=false;
                    MessageModel model = (MessageModel) object;
                    // Passes null for the activity, which requestCommitMessage never reads.
                    rqeuestAddFriend(model,null);
                }

                @Override
                public void cancelClickDialog(Object object) {
                    isShow=false;
                }
            });


            dialog.show();

        }
    }


    /**
     * Returns at once without a token or while isShow is set. isShow is raised before the request,
     * so repeated calls during a fetch or within five seconds of its response return early.
     */
    public void getData(BaseActivity activity) {

        if(TextUtils.isEmpty(UserInfo.getInstance().getToken())){
            return;
        }
        if(isShow){
            return;
        }
        isShow=true;
        HashMap<String, Object> requestBodyMaps = new HashMap<>();
        requestBodyMaps.put("limit","1000");
        requestBodyMaps.put("page","1");

        Observable<BaseResponse> observable = XRetrofit.getApi().myMsgList(RequestBodyHelper.getRequestBody(requestBodyMaps),UserInfo.getInstance().getToken());
        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                // The result is expected to be a map whose "list" entry holds message rows. They
                // are copied into the existing list rather than replacing the reference, so a list
                // obtained earlier from getModels sees the update.
                List<MessageModel> models = GsonUtil.gsonMapToList((List<Map>) ((Map) result).get("list"), MessageModel.class);
                        MessageManager.this.models.clear();
                        MessageManager.this.models.addAll(models);
                        isInitData=true;
                        // Schedules the reset before any dialog opens, so isShow can turn false
                        // after five seconds even while that dialog is still showing.
                        showHiden();
                        Log.i(TAG,"数据请求完成");
                        if (getMessageNumber()>0){

                            showRequestMessage(getMessageList().get(0),activity);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // The error path also schedules the reset, so a failed fetch blocks later
                        // ones for only five seconds.
                        showHiden();
                    }
                });


    }

    /**
     * Clears isShow 5000 ms later; each call posts its own runnable, and none is cancelled.
     */
    private void showHiden(){
        mHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                isShow = false;
            }
        }, 5000 );
    }


    private void reqeustIgoreFriend(MessageModel model,BaseActivity activity) {
        requestCommitMessage(model, "1-2", model.getId(), "1",activity);
    }
    private void rqeuestAddFriend(MessageModel model,BaseActivity activity) {
        requestCommitMessage(model, "1-1", model.getId(), "1",activity);
    }

    /**
     * Sends handleType, id and msgType to the server; a null handleType is sent as an empty
     * string.
     */
    private void requestCommitMessage(MessageModel msgModel,String handleType, int id, String msgType,BaseActivity activity) {
        HashMap<String, Object> requestBodyMaps = new HashMap<>();

        if (handleType == null) {
            handleType = "";
        }
        requestBodyMaps.put("handleType", handleType);
        requestBodyMaps.put("id",id);
        requestBodyMaps.put("msgType", msgType);
        Observable<BaseResponse> observable = XRetrofit.getApi().handleMsg(RequestBodyHelper.getRequestBody(requestBodyMaps), UserInfo.getInstance().getToken());

        // A separate final copy is needed because the reassigned handleType parameter cannot be
        // captured by the anonymous observer.
        String finalHandleType = handleType;

        observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showLong("操作成功");
                        MessageModel temp =null;
                        // Finds the local model by id; if several match, the last one wins.
                        for (MessageModel modell : models) {
                            if (modell.getId()==msgModel.getId()){
                                temp= modell;
                            }
                        }
                        // Only "1-1" and "1-2" are written back, which removes that model from the
                        // pending count; any other handle type leaves it untouched.
                        if (temp!=null && finalHandleType.equals("1-1")) {
                            temp.setHandleType("1-1");
                        } else if(temp!=null &&  finalHandleType.equals("1-2")) {
                            temp.setHandleType("1-2");
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ToastUtils.showLong("操作失败");

                    }
                });


    }

}
