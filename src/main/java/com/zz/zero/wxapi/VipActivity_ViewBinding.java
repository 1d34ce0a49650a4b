/*
 * Binds three views of a VipActivity to its fields by id and clears them on unbind, following
 * ButterKnife's Unbinder contract. Construction looks up each view under the given root and casts
 * it to the field's type, and unbind nulls the same three fields.
 */
package com.zz.zero.wxapi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.R;

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  public VipActivity_ViewBinding(VipActivity target) {
    // This form searches the window's decor view, so the activity's content must already be set
    // when it is constructed.
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type. The quoted
    // field name labels that error.
    target.scrollMain = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scrollMain'", ScrollView.class);
    target.llVipTop = Utils.findRequiredViewAsType(source, R.id.ll_vip_top, "field 'llVipTop'", LinearLayout.class);
    target.containLayout = Utils.findRequiredViewAsType(source, R.id.contain_layout, "field 'containLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of silently
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollMain = null;
    target.llVipTop = null;
    target.containLayout = null;
  }
}
