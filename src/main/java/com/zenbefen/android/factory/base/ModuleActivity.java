package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The one host of module fragments that Go2Util opens: shows the fragment class named by the extra
 * "fragment", with the extras (sign and the route's params) as its arguments.
 */
public class ModuleActivity extends AppCompatActivity {

    public static final String FRAGMENT = "fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout host = new FrameLayout(this);
        host.setId(View.generateViewId());
        setContentView(host);
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        try {
            Fragment fragment = (Fragment) Class.forName(args.getString(FRAGMENT)).getDeclaredConstructor().newInstance();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(host.getId(), fragment).commitNow();
        } catch (Exception e) {
            Log.e("ModuleActivity", "cannot show " + args.getString(FRAGMENT), e);
            finish();
        }
    }
}
