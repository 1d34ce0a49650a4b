/*
 * Clickable text span that opens an agreement page through the given BaseActivity's toWebView with
 * WebViewActivity: tag "1" loads SERVICE_AGREEMENT_URL titled as the user agreement, tag "2" loads
 * PRIVATE_AGREEMENT_URL titled as the privacy agreement.
 */
package com.zz.zero.module.dialog;

import android.text.style.ClickableSpan;
import android.view.View;

import com.zz.zero.base.BaseActivity;
import com.zz.zero.common.ZConst;
import com.zz.zero.module.mine.activity.WebViewActivity;

class DefaultClickSpan extends ClickableSpan {
    private String _tag;
    private BaseActivity _baseActivity;

    DefaultClickSpan(String tag, BaseActivity baseActivity) {
        super();
        this._tag = tag;
        this._baseActivity = baseActivity;
    }

    @Override
    public void onClick(View widget) {
        // Any other tag makes the click do nothing.
        if ("2".equals(_tag)) {
            _baseActivity.toWebView(WebViewActivity.class,"隐私协议", ZConst.PRIVATE_AGREEMENT_URL);
        } else if ("1".equals(_tag)) {
            _baseActivity.toWebView(WebViewActivity.class,"用户协议", ZConst.SERVICE_AGREEMENT_URL);
        }
    }
}
