package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Reports to a third-party statistics service, which this app runs without: logged only. */
public class ThirdStatisticsUtil {
    public static void onListVideoPlayAction(Context context, Bundle bundle) {
        Log.i("ThirdStatisticsUtil", "list video play " + (bundle == null ? "" : bundle.getString("id")));
    }
}
