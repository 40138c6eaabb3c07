/*
 * Looks up the login dialog's privacy checkbox, login button and privacy text in a given root view
 * once, when bind runs, and keeps them as fields.
 */
package com.zenbefen.android.comp_geyan.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenbefen.android.comp_geyan.R;

/** Binding of activity_login_dialog (written by hand). */
public final class ActivityLoginDialogBinding {
    private final View root;
    public final CheckBox privacyCheckbox;
    public final View loginButton;
    public final TextView privacyTextview;

    private ActivityLoginDialogBinding(View root) {
        this.root = root;
        // findViewById returns null for an id that is not in the root, and that null is stored as
        // is.
        privacyCheckbox = root.findViewById(R.id.privacy_checkbox);
        loginButton = root.findViewById(R.id.login_button);
        privacyTextview = root.findViewById(R.id.privacy_textview);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityLoginDialogBinding bind(View root) {
        return new ActivityLoginDialogBinding(root);
    }
}
