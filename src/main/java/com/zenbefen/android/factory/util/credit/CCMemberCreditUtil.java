package com.zenbefen.android.factory.util.credit;

import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.variable.Variable;

/** Member credit points: reports a member's action (such as "watch_news") to member/credit_url. */
public class CCMemberCreditUtil {

    public interface CreditListener {
        void onCredit(String response);
    }

    /** Only a signed-in member earns credit; without a credit URL nothing is sent. */
    public static void creditOpration(String action, final CreditListener listener) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "member/credit_url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Log.d("CCMemberCreditUtil", "no credit for " + action);
            return;
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url + "&action=" + action
                + "&access_token=" + Variable.SETTING_USER_TOKEN, response -> {
            if (listener != null) listener.onCredit(response);
        }, null);
    }
}
