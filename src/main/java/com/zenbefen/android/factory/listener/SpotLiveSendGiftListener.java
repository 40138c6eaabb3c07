package com.zenbefen.android.factory.listener;

import com.zenbefen.android.factory.bean.SpotLiveGiftBean;

/** Called when the user sends num of a gift from the gift window. */
public interface SpotLiveSendGiftListener {
    void onLiveSendGift(SpotLiveGiftBean bean, int num);
}
