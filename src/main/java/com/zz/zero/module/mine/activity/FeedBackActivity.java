/*
 * Collects feedback text and a contact detail and posts them to the feedback endpoint; the same
 * endpoint also serves account deletion. ButterKnife binds the views in initViewIds, and the
 * fields stay null until that call, so initView and initListener depend on it having run. Deletion
 * goes through a confirm dialog first. requestLogOut then posts a logout-type request and, on
 * success, clears local user, friend and message state and opens the login screen.
 */
package com.zz.zero.module.mine.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.common.dialog.SwitchDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.FriendModels;
import com.zz.zero.model.MessageModel;
import com.zz.zero.model.UserInfo;

import io.reactivex.Observable;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {

    /**
     * FeedBackActivity_ViewBinding fills these fields through ButterKnife.bind in initViewIds.
     */
    @BindView(R.id.ed_feedback_content)
    EditText containEdit;
    @BindView(R.id.ed_feedback_phone)
    EditText phoneEdit;
    @BindView(R.id.btn_submit)
    Button submitBtn;
    @BindView(R.id.iv_back)
    ImageView iconView;


    @BindView(com.common.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_logout)
    TextView logOutTextView;

    private  UserInfo mUserInfo = UserInfo.getInstance();

    private String TAG = "FeedBackActivity";

    @Override
    public int getLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initViewIds() {
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {

        ImmersionBar.with(this)
                .statusBarColor(R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();


        tvTitle.setText("意见反馈");

        // The deletion link only opens the confirm dialog; the request is sent only when the user
        // confirms.
        logOutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogOutClick();
            }
        });

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void showLogOutClick() {
        // The builder is created once and then reused; each call replaces its listener, so
        // confirming triggers requestLogOut.
        if (switchDialogBuilder == null) {
            switchDialogBuilder = new SwitchDialog.Builder(this, null);
        }
        switchDialogBuilder.setClickDialogInterface(new SwitchDialog.SwitchDialogInterface() {
            @Override
            public void sureClickDialog(Object data) {
                requestLogOut();
            }

            @Override
            public void cancelClickDialog(Object data) {

            }
        });

        Dialog dialog = switchDialogBuilder.create();
        switchDialogBuilder.sureBtnTitle("注销")
                .setTitle("注销账号")
                .setMessageTitle("你确定注销账号吗？申请注销账号，将在72h内生效，届时数据删除将无法恢复，请谨慎操作！\n\n（请在72h内备份完成数据，72h内重新登录，自动取消本次注销）");

        // The dialog is not shown while the activity is finishing, because a dialog needs a live
        // window.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    private void requestLogOut() {
        // With no token the method returns at once and shows nothing to the user.
        if (TextUtils.isEmpty(mUserInfo.getToken())) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // Deletion reuses the feedback endpoint: fixed contact and content strings plus type
        // logout mark the request.
        params.put("contactWay", "注销");
        params.put("feedbackContent", "注销请求");
        params.put("type", "logout");

        showIOSDialog();

        Observable observable = XRetrofit.getApi()
                .commitFeedBack(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken());
                observable.compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        hiddenDialog();
                        ToastUtils.showLong("请求成功");
                        // Local user, friend and message state is cleared before the login screen
                        // opens.
                        mUserInfo.clear();
                        FriendModels.getInstance().clear();
                        MessageModel.clear();
                        openLoginActivity(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs the shared error handling first; then the blocking
                        // dialog is hidden and a failure toast is shown.
                        super.onError(e);
                        hiddenDialog();
                        ToastUtils.showLong("注销失败");
                    }
                });
    }

    public void submitBtnDidClick() {
        // Both fields must be non-empty. Only length is tested, so a single space counts as
        // content.
        if (containEdit.getText().length() == 0) {
            ToastUtils.showLong("请输入反馈内容");
            return;
        }
        if (phoneEdit.getText().length() == 0) {
            ToastUtils.showLong("请输入联系方式");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();

        // Unlike requestLogOut, this request sends no type key.
        params.put("contactWay", phoneEdit.getText().toString());
        params.put("feedbackContent", containEdit.getText().toString());

        showIOSDialog();

        XRetrofit.getApi()
                .commitFeedBack(RequestBodyHelper.getRequestBody(params), UserInfo.getInstance().getToken())
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        hiddenDialog();
                        ToastUtils.showLong("反馈成功");
                        // A successful submit closes the screen; on error the form stays open with
                        // its text.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }

    @Override
    public void initListener() {

        // The back icon is made visible here and closes the screen when tapped.
        iconView.setVisibility(View.VISIBLE);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 submitBtnDidClick();
            }
        });
    }

}
