package com.zenbefen.android.hoobase.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbefen.android.hoobase.util.ScreenUtils;

import message.EventMessage;

/** Base activity of the hoo SDK screens: immersive status bar, and the bus events (onEventMainThread). */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ScreenUtils.isImmersive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Events of bus.EventBusManager for a registered screen. */
    public void onEventMainThread(EventMessage event) {
    }
}
