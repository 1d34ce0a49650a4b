/*
 * Binds FeedBackActivity's annotated view fields by looking up each id under a given root view,
 * the window's decor view by default, and clears them again on unbind.
 */
package com.zz.zero.module.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.common.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has another type, and its
    // message names the field; the title id comes from com.common.R, the others from
    // com.library.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, com.library.R.id.iv_back, "field 'iconView'", ImageView.class);
    target.containEdit = Utils.findRequiredViewAsType(source, com.library.R.id.ed_feedback_content, "field 'containEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, com.library.R.id.ed_feedback_phone, "field 'phoneEdit'", EditText.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, com.library.R.id.btn_submit, "field 'submitBtn'", Button.class);
    target.logOutTextView = Utils.findRequiredViewAsType(source, com.library.R.id.tv_logout, "field 'logOutTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind throws, because target is set to null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to its views.
    target.tvTitle = null;
    target.iconView = null;
    target.containEdit = null;
    target.phoneEdit = null;
    target.submitBtn = null;
    target.logOutTextView = null;
  }
}
