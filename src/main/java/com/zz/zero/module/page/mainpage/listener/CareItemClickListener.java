/*
 * Callback contract through which care-list items report each user action to a listener, passing
 * the touched item's FriendModel.
 */
package com.zz.zero.module.page.mainpage.listener;

import com.zz.zero.model.FriendModel;

/**
 * 关心关联的接口
 */

public interface CareItemClickListener {
    void onEidterCLick(FriendModel friendModel);
    void onContainerPersonClick(FriendModel friendModel);
    void onRequestLocationClick(FriendModel friendModel);
    void onTipLocationClick(FriendModel friendModel);
    void onLongCLick(FriendModel friendModel);
}
