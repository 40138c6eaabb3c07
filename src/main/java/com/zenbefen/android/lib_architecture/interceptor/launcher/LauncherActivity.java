package com.zenbefen.android.lib_architecture.interceptor.launcher;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;

/**
 * The launcher: shows the configured home module's fragment.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout host = new FrameLayout(this);
        host.setId(View.generateViewId());
        setContentView(host);
        if (savedInstanceState == null) {
            showHome(host.getId());
        }
    }

    private void showHome(int containerId) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", ConfigureUtils.getHomeSign());
        Fragment home = ConfigureUtils.getFragment(bundle);
        if (home != null) {
            getSupportFragmentManager().beginTransaction().replace(containerId, home).commitNow();
        }
    }
}
