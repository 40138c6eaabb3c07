/*
 * A drop-down pop that lists the columns of a subscribe module. init stores the module sign.
 * showPop reloads the list and shows the pop under an anchor. The rows arrive from the app_head
 * URL of that module's data, so they appear only after the request answers. Tapping a row closes
 * the pop and opens the column through Go2Util.
 */
package com.zenbefen.android.factory.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.modinformationstyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.List;

/**
 * The column subscribe pop of a column container: drops down under the action bar and lists the
 * columns of the subscribe module (its sign's app_head); a tap opens that column.
 */
public class ColumnSubscribePop extends PopupWindow {
    private final Context mContext;
    private final LinearLayout listLayout;
    private String sign;

    /**
     * A null context gives null, so callers must check before using the result.
     */
    public static ColumnSubscribePop getColumnSubscribePop(Context context) {
        return context == null ? null : new ColumnSubscribePop(context);
    }

    private ColumnSubscribePop(Context context) {
        super(context);
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.column_subscribe_title);
        title.setPadding(Util.toDip(12), Util.toDip(10), Util.toDip(12), Util.toDip(10));
        root.addView(title);
        ScrollView scroll = new ScrollView(context);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        root.addView(scroll);
        setContentView(root);
        // The pop spans the width and is only as tall as its list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, together with the flags below, touches outside and the
        // back key close the pop.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /** The subscribe module whose columns the pop lists. */
    public void init(String sign) {
        this.sign = sign;
    }

    public void showPop(View anchor, boolean animate) {
        if (animate) {
            // Nothing resets the style, so later calls with false keep the dialog animation once
            // it has been set.
            setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // The request runs asynchronously, so the pop shows the earlier rows, or none, until the
        // answer arrives.
        updateContent();
        showAsDropDown(anchor);
    }

    /** Loads the subscribe module's columns again and lists them. */
    public void updateContent() {
        // Without init, or without an app_head URL, nothing is requested and the list keeps its
        // earlier rows.
        String url = ConfigureUtils.getUrl(ConfigureUtils.getModuleData(sign), "app_head");
        if (Util.isEmpty(url)) {
            return;
        }
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // Data that fails validation is ignored. A failed request only shows the error,
                // and the list stays as it was.
                if (ValidateHelper.isValidData(mContext, json)) {
                    showColumns(JsonUtil.parseModule(json));
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mContext, error);
            }
        });
    }

    private void showColumns(List<ModuleBean> columns) {
        // The list is cleared before new rows are added so a reload does not duplicate them. A
        // null list leaves the pop empty.
        listLayout.removeAllViews();
        if (columns == null) {
            return;
        }
        for (final ModuleBean column : columns) {
            TextView row = new TextView(mContext);
            row.setText(column.getName());
            row.setPadding(Util.toDip(16), Util.toDip(12), Util.toDip(16), Util.toDip(12));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop closes before the column opens.
                    dismiss();
                    // "news?type=2" is the module news with its parameters: the route "news#?type=2".
                    String id = column.getModule_id();
                    // Only the first "?" changes, so "a?b?c" becomes "a#?b?c". Full URLs
                    // containing "://", ids without "?" and null ids are passed on as they are.
                    String link = id != null && id.contains("?") && !id.contains("://") ? id.replaceFirst("\\?", "#?") : id;
                    Go2Util.goTo(mContext, link, column.getOutlink(), column.getName(), null);
                }
            });
            listLayout.addView(row);
        }
    }

    /** The pop is closed while its screen is paused. */
    public void onPause() {
        // A pop left showing is closed when its screen pauses.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Nothing happens on resume, so the pop stays closed until showPop is called again.
     */
    public void onResume() {
    }
}
