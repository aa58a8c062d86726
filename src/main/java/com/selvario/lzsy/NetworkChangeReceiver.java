/*
 * Handles connectivity broadcasts by asking NetUtil for the current network type and reducing it
 * to a yes/no flag. Mobile and Wi-Fi both count as connected and NETWORK_NONE as not connected.
 * The flag goes to a new AdditionMessageManage and into a NetState that is posted as a sticky
 * event under key_net_info. An unrecognised type leaves the NetState at its false default but
 * still posts it.
 */
package com.selvario.lzsy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priberio.lib.decode.scan.addition.AdditionMessageManage;
import com.priberio.lib.event.LiveBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final int NETWORK_NONE = -1;// 网络连接错误
    public static final int NETWORK_MOBILE = 0;// 移动网络
    public static final int NETWORK_WIFI = 1;// 无线网络

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = NetUtil.getNetWorkState(context);
        AdditionMessageManage manage = new AdditionMessageManage();
        NetState netState = new NetState();
        switch (state) {
            case NetworkChangeReceiver.NETWORK_NONE:
                manage.setNetState(false);
                netState.setHaveNet(false);
                break;
            case NetworkChangeReceiver.NETWORK_MOBILE:
                manage.setNetState(true);
                netState.setHaveNet(true);
                break;
            case NetworkChangeReceiver.NETWORK_WIFI:
                manage.setNetState(true);
                netState.setHaveNet(true);
                break;
            default:
        }

        LiveBus.getDefault().postStickyEvent("key_net_info", netState);
    }
}
