/*
 * Finds the setting item view in the given root and assigns it to the activity's field. unbind
 * releases the reference again.
 */
package com.lanrera.zxbook.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.view.SettingItem;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Fails if the view is missing or is not a SettingItem.
    target.settingRecentRead = Utils.findRequiredViewAsType(source, R.id.setting_recent_read, "field 'settingRecentRead'", SettingItem.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingRecentRead = null;
  }
}
