/*
 * Builds a bottom popup in code with a balance line, a sideways-scrolling row of gift cells, a
 * minus/count/plus control and a send button. show rebuilds the row from the given list,
 * preselects the first gift, resets the count to 1 and refreshes the balance before showing the
 * window at the bottom. The fields selected and num are the state shared by the cell and button
 * click handlers. Send passes them to the listener only when a gift is selected and a listener is
 * set.
 */
package com.zenbefen.android.factory.popupwindos;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpotLiveGiftBean;
import com.zenbefen.android.factory.listener.SpotLiveSendGiftListener;
import com.zenbefen.android.factory.modspotstyle7.R;
import com.zenbefen.android.factory.util.SpotApiUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;

/**
 * The gift window of a live room: the user's balance, a row of gifts (one selected), the number
 * to send and the send button, which hands the choice to the send listener.
 */
public class SpotLiveGiftWindow extends PopupWindow {
    /**
     * Background that select paints on the chosen gift cell; every other cell is set transparent.
     */
    private static final int SELECTED_BG = 0x33DF3031;
    private final Activity activity;
    private final boolean isLive;
    private final TextView balanceView;
    private final LinearLayout giftRow;
    private final TextView numView;
    private SpotLiveSendGiftListener listener;
    /**
     * Compared by reference with each cell's tag, so it must be one of the beans passed to the
     * latest show.
     */
    private SpotLiveGiftBean selected;
    /**
     * Count to send; setNum keeps it at 1 or more.
     */
    private int num = 1;

    public SpotLiveGiftWindow(Activity activity, boolean isLive) {
        super(activity);
        this.activity = activity;
        this.isLive = isLive;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a tap outside the content can dismiss the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int pad = Util.toDip(10);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        balanceView = new TextView(activity);
        content.addView(balanceView);
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        giftRow = new LinearLayout(activity);
        // The scroll view holds one row, so a long gift list scrolls sideways instead of wrapping.
        scroll.addView(giftRow);
        content.addView(scroll);
        LinearLayout bottom = new LinearLayout(activity);
        bottom.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        bottom.addView(button("-", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setNum clamps, so pressing minus at 1 leaves the count at 1.
                setNum(num - 1);
            }
        }));
        numView = new TextView(activity);
        numView.setPadding(pad, 0, pad, 0);
        bottom.addView(numView);
        bottom.addView(button("+", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum(num + 1);
            }
        }));
        Button send = button(activity.getString(R.string.spot_send_gift), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send does nothing until a gift is picked, for example after show got an empty
                // list, and a listener is set.
                if (selected != null && listener != null) {
                    listener.onLiveSendGift(selected, num);
                }
            }
        });
        send.setTag("send");
        bottom.addView(send);
        content.addView(bottom);
        setContentView(content);
        // Shows 1 at once; numView is created above, so this call must stay after it.
        setNum(1);
    }

    public void setOnSendGiftListener(SpotLiveSendGiftListener listener) {
        this.listener = listener;
    }

    /** Shows the balance of the currency gifts cost, as last known. */
    public void updateBalance() {
        // Looks up the balance for the currency type configured for this activity; an empty value
        // is shown as 0.
        String balance = SpotApiUtils.getCurrenyByType(SpotApiUtils.getCurrenyType(activity));
        balanceView.setText(activity.getString(R.string.spot_balance, Util.isEmpty(balance) ? "0" : balance));
    }

    public void show(View anchor, List<SpotLiveGiftBean> gifts) {
        // With no anchor or a finishing activity, nothing is rebuilt, reset or shown.
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        giftRow.removeAllViews();
        // Cleared before the row is rebuilt, so send cannot fire with a gift from a previous list.
        selected = null;
        if (gifts != null) {
            for (SpotLiveGiftBean gift : gifts) {
                giftRow.addView(giftView(gift));
            }
            if (!gifts.isEmpty()) {
                // The first gift starts out selected; with a null or empty list nothing is
                // selected.
                select(gifts.get(0));
            }
        }
        // Each opening starts again at a count of 1.
        setNum(1);
        updateBalance();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private View giftView(final SpotLiveGiftBean gift) {
        LinearLayout item = new LinearLayout(activity);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = Util.toDip(8);
        item.setPadding(pad, pad, pad, pad);
        // The bean is stored as the tag so that select can find this cell by identity.
        item.setTag(gift);
        ImageView img = new ImageView(activity);
        int size = Util.toDip(48);
        img.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        // A missing goods_img or an empty medium image gives the placeholder; the loader also
        // shows it as its placeholder.
        String url = gift.getGoods_img() == null ? null : gift.getGoods_img().getMedium_image();
        if (Util.isEmpty(url)) {
            img.setImageResource(R.drawable.spot7_gift_placeholder);
        } else {
            ImageLoaderUtil.loadingImg(activity, url, img, R.drawable.spot7_gift_placeholder);
        }
        item.addView(img);
        TextView title = new TextView(activity);
        // Title and value go on two lines under the image.
        title.setText(gift.getGoods_title() + "\n" + gift.getGoods_value());
        title.setGravity(Gravity.CENTER);
        item.addView(title);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(gift);
            }
        });
        return item;
    }

    private void select(SpotLiveGiftBean gift) {
        selected = gift;
        for (int i = 0; i < giftRow.getChildCount(); i++) {
            View child = giftRow.getChildAt(i);
            // Every cell is repainted on each selection, so only cells tagged with this same
            // object get the highlight.
            child.setBackgroundColor(child.getTag() == gift ? SELECTED_BG : Color.TRANSPARENT);
        }
    }

    private void setNum(int n) {
        // Example: n = 0 becomes 1; there is no upper bound.
        num = Math.max(1, n);
        numView.setText(String.valueOf(num));
    }

    private Button button(String text, View.OnClickListener click) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(click);
        return b;
    }
}
