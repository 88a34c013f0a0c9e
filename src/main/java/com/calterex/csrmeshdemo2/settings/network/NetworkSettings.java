package com.calterex.csrmeshdemo2.settings.network;

import android.content.Context;

import com.ralrolin.yade.biz.dao.PlaceDao;

/**
 * The mesh network the app works in is the current place: its passphrase is the network key.
 */
public class NetworkSettings {
    public static int getNetworkId(Context context) {
        return PlaceDao.INSTANCE.get_cur_place_id();
    }
}
