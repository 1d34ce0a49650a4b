/*
 * Opens a web page in an embedded WebView, taking the address and the header title from the "url"
 * and "title" intent extras. View lookup, status bar setup and the back button are handled in
 * their own hooks, and initData does the loading.
 */
package com.zz.zero.module.mine.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.gyf.immersionbar.ImmersionBar;
import com.zz.zero.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    private ImageView backView;
    private TextView textView;
    private static String TAG = "WebViewActivity";

    @Override
    public int getLayout() {
        return com.library.R.layout.activity_web_view;
    }

    @Override
    public void initViewIds() {
        textView = findViewById(R.id.tv_title);
        backView = findViewById(com.library.R.id.iv_back);
        webView = findViewById(com.library.R.id.web_view);
    }

    @Override
    public void initView() {

        backView.setVisibility(View.VISIBLE);

        ImmersionBar.with(this)
                .statusBarColor(com.library.R.color.color_02CDB5)
                .fitsSystemWindows(true)
                .init();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {


     Bundle bundle = getIntent().getExtras();
        // With no extras the method returns early, so the title stays unset and nothing is loaded.
        if (bundle == null) {
            return;
        }
        // Both extras are cast to String, so a value of another type throws ClassCastException
        // here.
        String url = (String) bundle.get("url");
        String title = (String) bundle.get("title");

        textView.setText(title);


        WebSettings settings = webView.getSettings();
        // Scripts and DOM storage are enabled for pages that depend on them.
        settings.setJavaScriptEnabled(true);
//设置是否支持缩放
        settings.setSupportZoom(true);
//设置是否支持打开多个窗口
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);



        // Together these two settings lay the page out at its wide viewport width and zoom it out
        // to fit the screen width when it loads.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);


        webView.requestFocus();

        webView.loadUrl(url);
//设置WebViewClient
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

        };
        webView.setWebViewClient(webViewClient);



    }
}
