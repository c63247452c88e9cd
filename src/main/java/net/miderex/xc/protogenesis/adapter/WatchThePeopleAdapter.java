/*
 * List adapter that shows each viewer on one row; UserInfo.toString supplies the nickname.
 */
package net.miderex.xc.protogenesis.adapter;

import android.content.Context;

import net.miderex.xc.protogenesis.entity.UserInfo;

/** 正在直播中观众列表, 每行显示昵称 */
public class WatchThePeopleAdapter extends RowAdapter<UserInfo> {

    public WatchThePeopleAdapter(Context context) {
        super(context);
    }
}
