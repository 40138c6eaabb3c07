/*
 * A news detail bottom bar: a one-pixel divider stacked above an inflated row with a comment
 * entry, a comment-count badge, and favorite and share icons. Construction builds the views, then
 * wires every tap to the inherited listener field, which is checked at click time, so taps do
 * nothing until setCallBackListener stores one. setStyle and changeStyle swap day and night colors
 * and backgrounds, while initPhotoView forces a black look. The count badge shows only for a
 * non-empty count other than "0".
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.compnewsdetailstyle10.R;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;

public class NewsDetailBottomStyle10 extends NewsDetailBottomBaseView{

	private ImageView detail10_comment_iv;
	private TextView detail10_comment_num_tv;
	private RelativeLayout detail10_comment_list_layout;
	private TextView detail10_comment_create_hint_tv;
	private LinearLayout detail10_comment_create_layout;
	private ImageView detail10_favor_iv;
	private ImageView detail10_share_iv;
	private View view, line;
	
	
	public NewsDetailBottomStyle10(Context context) {
		this(context, null);
	}

	public NewsDetailBottomStyle10(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsDetailBottomStyle10(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void setStyle(boolean isNight) {
		changeStyle(isNight);
	}

	private void init(Context context){
		// Vertical, so the divider is placed above the bar row.
		setOrientation(LinearLayout.VERTICAL);
		line = new View(context);
		line.setBackgroundColor(0xffe7eaef);
		// A full-width line one pixel high.
		LinearLayout.LayoutParams lineLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(lineLP);
		addView(line);
		// Inflated with no parent, so the XML root's layout params are dropped; addView below
		// gives it default LinearLayout params instead.
		view = LayoutInflater.from(context).inflate(R.layout.detail10_bottom_layout, null);
		// Must run before setListeners, because the listeners are attached to the views it looks
		// up.
		initView(view);
		// The outer layout stays transparent; visible colors come from the divider and the
		// inflated row.
		setBackgroundColor(Color.TRANSPARENT);
		addView(view);
		setListeners();
	}

	/**
	 * Called from init after inflation; the base class looks up its own views first, then this
	 * class finds its seven subviews by id.
	 */
	protected void initView(View view){
		super.initView(view);

		detail10_comment_list_layout = view.findViewById(R.id.detail10_comment_list_layout);
		detail10_comment_create_layout = view.findViewById(R.id.detail10_comment_create_layout);
		detail10_comment_create_hint_tv = view.findViewById(R.id.detail10_comment_create_hint_tv);
		detail10_comment_iv = view.findViewById(R.id.detail10_comment_iv);
		detail10_comment_num_tv = view.findViewById(R.id.detail10_comment_num_tv);
		detail10_favor_iv = view.findViewById(R.id.detail10_favor_iv);
		detail10_share_iv = view.findViewById(R.id.detail10_share_iv);
	}
	
	/**
	 * Paints the row and the divider the same black, so the divider disappears, and uses the night
	 * entry background and hint color; the count badge background is left unchanged.
	 */
	public void initPhotoView(){
		super.initPhotoView();
		view.setBackgroundColor(0xFF000000);
		line.setBackgroundColor(0xFF000000);
		detail10_comment_create_layout.setBackgroundResource(R.drawable.detail10_round_bottom_background_night);
		detail10_comment_create_hint_tv.setTextColor(0xff676767);
		
	}

	/**
	 * Both branches set the same five properties, so switching modes leaves nothing from the other
	 * mode behind; the day divider color matches the one set in init.
	 */
	public void changeStyle(boolean isNight){
		if(isNight){
			view.setBackgroundColor(0xff242424);
			line.setBackgroundColor(0xff363636);
			detail10_comment_create_layout.setBackgroundResource(R.drawable.detail10_round_bottom_background_night);
			detail10_comment_create_hint_tv.setTextColor(0xff676767);
			detail10_comment_num_tv.setBackgroundResource(R.drawable.detail10_round_comment_num_night);
		}else{
			view.setBackgroundColor(0xffffffff);
			line.setBackgroundColor(0xffe7eaef);
			detail10_comment_create_layout.setBackgroundResource(R.drawable.detail10_round_bottom_background);
			detail10_comment_create_hint_tv.setTextColor(0xFFBABABA);
			detail10_comment_num_tv.setBackgroundResource(R.drawable.detail10_round_comment_num);
		}

	}

	/**
	 * After the base class wiring, four targets each forward to one listener method: the entry to
	 * onCommentAction, the count area to goCommentList, favorite to onFaverAction and share to
	 * onShareAction.
	 */
	@Override
	public void setListeners(){
		super.setListeners();
		detail10_comment_create_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				if(listener != null){
					listener.onCommentAction();
				}
			}
		});
		
		detail10_comment_list_layout.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				if(listener != null){
					listener.goCommentList();
				}
			}
		});
		
		detail10_favor_iv.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				if(listener != null){
					listener.onFaverAction();
				}
			}
		});
		
		detail10_share_iv.setOnClickListener(new OnClickEffectiveListener() {
			
			@Override
			public void onClickEffective(View v) {
				if(listener != null){
					listener.onShareAction();
				}
			}
		});
	}

	/**
	 * Stores into the inherited field that the click handlers read, so it can be called any time
	 * after construction.
	 */
	@Override
	public void setCallBackListener(MixBottomLayoutListener listener){
		this.listener = listener;
	}
	
	/**
	 * The count is compared as text: "12" shows the badge reading 12, while "0" or an empty value
	 * sets it to GONE so it takes no space.
	 */
	@Override
	public void setCommentNum(String likeNum){
		if(!Util.isEmpty(likeNum) && !TextUtils.equals("0", likeNum)){
			Util.setVisibility(detail10_comment_num_tv, View.VISIBLE);
			detail10_comment_num_tv.setText(likeNum);
		}else{
			Util.setVisibility(detail10_comment_num_tv, View.GONE);
		}
	}

	/**
	 * Returns the favorite icon view itself, so callers can change its image directly.
	 */
	@Override
	public ImageView getFavor() {
		return detail10_favor_iv;
	}
}
