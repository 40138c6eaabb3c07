/*
 * Builds its content view in code as a single frame with a generated id. On a first start it shows
 * either the configured splash pages or, at once, the home fragment in that frame. When there are
 * splash pages, their finish callback removes the splash layout and puts the home fragment in its
 * place. On re-creation nothing is added, and the fragment manager restores what was there.
 */
package com.zenbefen.android.lib_architecture.interceptor.launcher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.lib_architecture.interceptor.launcher.custom.CustomSplashPagerLayout;
import com.zenbefen.android.lib_architecture.model.Launch;

import kotlin.Unit;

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
        // This is skipped on re-creation, so the restored fragment stays in place.
        if (savedInstanceState == null) {
            String splash = ConfigureUtils.config_map.get("splash");
            // A null or empty "splash" config means no splash.
            if (TextUtils.isEmpty(splash)) {
                showHome(host.getId());
            } else {
                showSplash(host, splash);
            }
        }
    }

    /** The configured splash pages first (config "splash"), then the home module. */
    private void showSplash(FrameLayout host, String pages) {
        CustomSplashPagerLayout splash = new CustomSplashPagerLayout(this);
        host.addView(splash, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        splash.setLaunchData(Launch.listFrom(pages), 0);
        splash.setupPager(this);
        splash.setOnAdFinishCallback(() -> {
            host.removeView(splash);
            showHome(host.getId());
            // The callback must return Unit because it is a Kotlin function type.
            return Unit.INSTANCE;
        });
    }

    private void showHome(int containerId) {
        Bundle bundle = new Bundle();
        bundle.putString("sign", ConfigureUtils.getHomeSign());
        Fragment home = ConfigureUtils.getFragment(bundle);
        // If there is no fragment for the configured sign, the frame stays empty.
        if (home != null) {
            // commitNow runs the transaction at once instead of queueing it.
            getSupportFragmentManager().beginTransaction().replace(containerId, home).commitNow();
        }
    }
}
