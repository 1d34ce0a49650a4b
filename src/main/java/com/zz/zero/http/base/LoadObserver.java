/*
 * Consumes BaseResponse emissions from the ApiService calls: a successful response's data goes to
 * the subclass's onSuccess, a failed one shows its message, and a stream error becomes a toast
 * chosen by connectivity and exception type. Callers subscribe with a subclass that implements
 * onSuccess(T).
 */
package com.zz.zero.http.base;

import android.content.Context;
import android.net.ParseException;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.common.R;
import com.google.gson.JsonSyntaxException;
import com.zz.zero.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class LoadObserver<T> implements Observer<BaseResponse<T>> {

    private Disposable disposable;
    private AlertDialog loadingDialog;
    private Context context;
    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }
    public LoadObserver() {

    }

    public LoadObserver(Context context) {
        this.context = context;
        if(loadingDialog!=null){
            loadingDialog.show();
        }
    }

    @Override
    public void onNext(BaseResponse<T> t) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // A failed response still arrives here rather than in onError. Its msg is shown and the
        // screen's loading dialog closed; onSuccess is not called.
        if (t.isSuccess()) {
            onSuccess(t.getData());
        }else {
            ToastUtils.showShort(t.getMsg());
            // With the no-argument constructor, context is null, so this check fails and no dialog
            // is hidden.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).hiddenDialog();
            }
        }
    }


    @Override
    public void onError(Throwable e) {
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        // Connectivity is checked first, so while offline every error, whatever its type, shows
        // error_net.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.error_net);
        } else {
            if (e instanceof HttpException || e instanceof UnknownHostException || e instanceof SocketException) {
                ToastUtils.showShort(R.string.error_server);
            } else if (e instanceof SocketTimeoutException) {
                // SocketTimeoutException is not a subclass of SocketException, so the branch above
                // does not catch it and it reaches this one.
                ToastUtils.showShort(R.string.error_time_out);
            } else if (e instanceof JsonSyntaxException || e instanceof JSONException || e instanceof ParseException) {
                // This ParseException is android.net's, not java.text's.
                ToastUtils.showShort(R.string.error_data_parse);
            } else {
                ToastUtils.showShort(R.string.error_unknow);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Called once per successful response with its getData() value.
     */
    public abstract void onSuccess(T response);

    public void onSuccess(BaseResponse<T> response) {


    }
}
