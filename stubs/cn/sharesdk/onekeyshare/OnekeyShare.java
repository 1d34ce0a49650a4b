// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob), which Maven Central does not serve;
// sharing goes through the platform's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Collects what to share; show() opens the system chooser with an ACTION_SEND text/plain intent:
 * EXTRA_TEXT = text + " " + url, EXTRA_SUBJECT = title. The preferred platform, title link and
 * image are dropped: the chooser lets the user pick the target.
 */
public class OnekeyShare {
    private String title;
    private String text;
    private String url;

    public void setPlatform(String platform) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageData(Bitmap imageData) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        Intent chooser = Intent.createChooser(send, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
