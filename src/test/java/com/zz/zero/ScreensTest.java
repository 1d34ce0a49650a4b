/*
 * Starts screens directly from intents and checks what they show: the web page screen loads the
 * URL it is given under the given title, and the static screens render their headings. shown()
 * starts a screen and returns all texts in its window.
 */
package com.zz.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.library.R;
import com.zz.zero.module.mine.activity.AuthActivity;
import com.zz.zero.module.mine.activity.QuestionActivity;
import com.zz.zero.module.mine.activity.SetAuthActivity;
import com.zz.zero.module.mine.activity.WebViewActivity;
import com.zz.zero.module.page.advertis.AdvertisActivity;

import org.junit.Test;

/** Job 17 (web pages) and job 18 (the static screens). */
public class ScreensTest extends AppTest {
    /**
     * Host.texts on the decor view collects every text in the window, including the title bar.
     */
    private static String shown(Class<?> screen) throws Exception {
        Activity activity = Host.start(new Intent(Host.app(), screen));
        return Host.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void webViewLoadsUrlUnderTitle() throws Exception {
        Intent intent = new Intent(Host.app(), WebViewActivity.class)
                .putExtra("title", "用户协议").putExtra("url", "https://www.app-download.example/h5/user.html");
        Activity page = Host.start(intent);
        // The title extra is the first text in the window.
        assertTrue(Host.texts(page.getWindow().getDecorView()).startsWith("用户协议"));
        // The WebView shadow records the last URL passed to load, which must equal the url extra.
        assertEquals("https://www.app-download.example/h5/user.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void staticScreensShowTheirLayouts() throws Exception {
        // Each screen only needs its heading somewhere in its texts.
        assertTrue(shown(AuthActivity.class).contains("位置权限说明"));
        assertTrue(shown(QuestionActivity.class).contains("常见问题"));
        assertTrue(shown(SetAuthActivity.class).contains("权限设置"));
        assertTrue(shown(AdvertisActivity.class).contains("广告"));
    }
}
