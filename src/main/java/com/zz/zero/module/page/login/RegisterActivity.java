/*
 * SMS-code login. One button sends the typed number to the code endpoint. The other sends number,
 * code, push token and the cached position to the check endpoint, then stores the returned account
 * in UserInfo and opens the main page. Both requests go through RxJavaHelper and a BaseObserver
 * bound to this activity.
 */
package com.zz.zero.module.page.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.library.R;
import com.zz.zero.base.BaseActivity;
import com.zz.zero.base.BaseObserver;
import com.zz.zero.http.XRetrofit;
import com.zz.zero.http.base.RxJavaHelper;
import com.zz.zero.http.helper.RequestBodyHelper;
import com.zz.zero.model.UserInfo;
import com.zz.zero.module.page.mainpage.MainPageActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码登录：一键登录不可用时的登录页
 */
public class RegisterActivity extends BaseActivity {
    private TextView titleView;
    private EditText mobileEdit;
    private EditText codeEdit;
    private Button codeBtn;
    private Button loginBtn;
    /**
     * Shared UserInfo: login reads the stored push token and cached location from it and writes
     * the account fields back.
     */
    private UserInfo mUserInfo = UserInfo.getInstance();

    @Override
    public int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initViewIds() {
        titleView = findViewById(R.id.tv_title);
        mobileEdit = findViewById(R.id.mobile_edit);
        codeEdit = findViewById(R.id.code_edit);
        codeBtn = findViewById(R.id.code_btn);
        loginBtn = findViewById(R.id.login_btn);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_02CDB5).fitsSystemWindows(true).init();
        titleView.setText("手机号登录");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListener() {
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogin();
            }
        });
    }

    private boolean checkMobile(String mobile) {
        // Only emptiness and length are tested, e.g. "1380000" fails at 7 characters while any 11
        // characters pass.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            ToastUtils.showLong("请输入正确手机号");
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void requestCode() {
        String mobile = mobileEdit.getText().toString();
        if (!checkMobile(mobile)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // Only success is handled here, and the answer's body is not read.
        XRetrofit.getApi().getCode(RequestBodyHelper.getRequestBody(map))
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.showLong("验证码已发送");
                    }
                });
    }

    /**
     * 验证码登录，成功后与一键登录一样保存用户信息
     */
    private void requestLogin() {
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        if (!checkMobile(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong("请输入验证码");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("platform", "ANDROID");
        map.put("channelNo", getPackageName());
        map.put("deviceToken", mUserInfo.mToken);
        // Empty text instead of null, so the key is sent rather than dropped by Gson's default
        // null handling.
        map.put("address", TextUtils.isEmpty(mUserInfo.getFormattedAddress()) ? "" : mUserInfo.getFormattedAddress());
        HashMap<String, Object> mapLocation = new HashMap<>();
        mapLocation.put("latitude", mUserInfo.getLatitude());
        mapLocation.put("longitude", mUserInfo.getLongitude());
        // Coordinates go as a nested object inside the body.
        map.put("location", mapLocation);

        // Both onSuccess and onError close this dialog, so each path must keep its hiddenDialog
        // call.
        showIOSDialog();
        XRetrofit.getApi().checkCode(RequestBodyHelper.getRequestBody(map))
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(Object result) {
                        hiddenDialog();
                        // The data arrives untyped, with JSON numbers as Double, hence the cast
                        // for userId, e.g. 42.0 becomes 42.
                        Map<String, Object> maps = (Map<String, Object>) result;
                        mUserInfo.setMobile((String) maps.get("mobile"));
                        mUserInfo.setUserId(((Double) maps.get("userId")).intValue());
                        mUserInfo.setToken((String) maps.get("token"));
                        mUserInfo.setMobileMask((String) maps.get("mobileMask"));
                        mUserInfo.setVipType((String) maps.get("vipType"));
                        // Saved once after all fields are set. The screen then finishes, so back
                        // does not return to login.
                        mUserInfo.save();
                        toMainPage(MainPageActivity.class);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super keeps the base observer's error handling before the dialog is
                        // hidden.
                        super.onError(e);
                        hiddenDialog();
                    }
                });
    }
}
