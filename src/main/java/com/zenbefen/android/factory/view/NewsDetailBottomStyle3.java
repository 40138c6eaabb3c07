/*
 * A news detail bottom bar inflated as a full-width row, 50 units high after Util.toDip, holding a
 * comment entry, a comment-count badge, and favorite, share and picture-download controls. Each
 * constructor runs init, which inflates and looks up the views, shows share only when configured
 * share platforms exist, and wires taps to the inherited listener set by setCallBackListener.
 * setStyle and changeStyle switch day and night colors, and isShow("1") turns on a dark photo look
 * with download shown and favorite hidden. The enable setters can only hide controls.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modnewsdetailstyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.util.ConvertUtils;

import java.util.List;

public class NewsDetailBottomStyle3 extends NewsDetailBottomBaseView {

	private View view;
	private Context context;
	private ImageView mix_footer_comment_btn;
	private LinearLayout comment_layout;
	private TextView comment_text;
	private RelativeLayout mix_footer_commentNum_layout;
	private TextView mix_footer_commentNum;
	private ImageView mix_footer_new_img;
	private ImageView mix_footer_share_btn;// 分享
	private LinearLayout mix_footer_share_layout;
	private ImageView mix_footer_download_btn;// 图片下载
	private LinearLayout mix_footer_faver_layout;
	private ImageView mix_footer_faver_btn;// 收藏
	private LinearLayout mix_footer_download_layout;// 图片下载
	private List<String> share_plat;// 分享平台
	private boolean isNight;// 日夜间
	private String picUrl;

	/**
	 * The constructors do not chain; each one calls init itself, so a new constructor must do the
	 * same.
	 */
	public NewsDetailBottomStyle3(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void setStyle(boolean isNight) {
		this.isNight = isNight;
		changeStyle(isNight);
	}

	public NewsDetailBottomStyle3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewsDetailBottomStyle3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	/**
	 * 显示图片下载按钮
	 * 
	 * @param show
	 *            1 显示 0 不显示
	 */
	@Override
	public void isShow(String show) {
		// A null value throws NullPointerException here. Any value other than "1" only hides
		// download; it does not undo the photo icons or re-show the favorite control.
		if (show.equals("1")) {
			view.setBackgroundColor(0xff030303);
			mix_footer_download_layout.setVisibility(View.VISIBLE);
			mix_footer_faver_layout.setVisibility(View.GONE);
			ThemeUtil.setImageResource(mix_footer_download_btn,
					R.drawable.mix_footer_download_photo);
			ThemeUtil.setImageResource(mix_footer_share_btn,
					R.drawable.mix_footer_share_photo);
			ThemeUtil.setImageResource(mix_footer_new_img,
					R.drawable.mix_footer_comment_photo);
			ThemeUtil.setImageResource(mix_footer_download_btn,
					R.drawable.mix_footer_download_photo);
			// The comment icon takes its night edit image so it stays visible on the near-black
			// background.
			ThemeUtil.setImageResource(mix_footer_comment_btn,
					R.drawable.news_mix_footer_edit_night);
			comment_text.setTextColor(getResources().getColor(
					R.color.night_text_color));
			comment_layout
					.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg_night);
		} else {
			mix_footer_download_layout.setVisibility(View.GONE);
		}
	}

	private void init(Context context) {
		this.context = context;
		// Inflated with no parent, so the XML root's size is dropped and the explicit params below
		// set full width and the fixed height.
		view = LayoutInflater.from(context).inflate(
				R.layout.news_detail_bottom_style3, null);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(50));
		view.setLayoutParams(lp);
		initView(view);
		addView(view);
		// A null or empty platform list hides the share control; for example, an empty
		// configuration leaves only comment, count and favorite visible.
		share_plat = ConfigureUtils.readSharePlat();
		if (share_plat != null && share_plat.size() > 0) {
			mix_footer_share_layout.setVisibility(View.VISIBLE);
		} else {
			mix_footer_share_layout.setVisibility(View.GONE);
		}
		// Must follow initView, since every listener is attached to a view found there.
		setListeners();
	}

	/**
	 * Runs the base class lookups first, then finds this layout's controls by id; it is reached
	 * only through init.
	 */
	protected void initView(View view){
		super.initView(view);
		
		mix_footer_comment_btn = view
				.findViewById(R.id.mix_footer_comment_btn);
		comment_layout = view.findViewById(R.id.comment_layout);
		comment_text = view.findViewById(R.id.comment_text);
		mix_footer_commentNum_layout = view
				.findViewById(R.id.mix_footer_commentNum_layout);
		mix_footer_commentNum = view
				.findViewById(R.id.mix_footer_commentNum);
		mix_footer_new_img = view
				.findViewById(R.id.mix_footer_new_img);
		mix_footer_share_btn = view
				.findViewById(R.id.mix_footer_share_btn);
		mix_footer_share_layout = view
				.findViewById(R.id.mix_footer_share_layout);
		mix_footer_download_btn = view
				.findViewById(R.id.mix_footer_download_btn); // 图片下载
		mix_footer_download_layout = view
				.findViewById(R.id.mix_footer_download_layout);

		mix_footer_faver_layout = view
				.findViewById(R.id.mix_footer_faver_layout);
		mix_footer_faver_btn = view
				.findViewById(R.id.mix_footer_faver_btn);
	}

	/**
	 * Only the row background, the hint text color and the entry background change; icons swapped
	 * by isShow are not restored. Day mode uses a light grey row with grey hint text.
	 */
	@Override
	public void changeStyle(boolean isNight) {
		this.isNight = isNight;
		if (isNight) {
			view.setBackgroundColor(0xff030303);
			comment_text.setTextColor(getResources().getColor(
					R.color.night_text_color));
			comment_layout
					.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg_night);

		} else {
			view.setBackgroundColor(0xfff4f4f4);
			comment_text.setTextColor(0xffa1a1a1);
			comment_layout
					.setBackgroundResource(R.drawable.comment_list_create_comment_btn_bg);
		}
	}

	/**
	 * After the base class wiring, five targets forward taps to the listener, which is read at
	 * click time: entry, share, download, count area and favorite.
	 */
	@Override
	public void setListeners(){
		super.setListeners();

		comment_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCommentAction();
					return;
				}
			}
		});

		mix_footer_share_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onShareAction();
				}
			}
		});

		// This can only be tapped after isShow("1") has made the download control visible, since
		// any other value passed to isShow hides it.
		mix_footer_download_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onDownloadPicAction();
					return;
				}
			}
		});

		mix_footer_commentNum_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.goCommentList();
						}
					}
				});

		mix_footer_faver_layout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onFaverAction();
						}
					}
				});
	}

	@Override
	public void setCallBackListener(MixBottomLayoutListener listener){
		this.listener = listener;
	}
	
	/**
	 * Returns the badge view itself, so callers can change it outside setCommentNum.
	 */
	@Override
	public TextView getCommentNumView(){
		return mix_footer_commentNum;
	}

	@Override
	public void setCommentNum(String commentNum){
		// Non-numeric text counts as 0. An empty or zero count hides the badge.
		if(!TextUtils.isEmpty(commentNum) && ConvertUtils.toInt(commentNum) > 0){
			Util.setVisibility(mix_footer_commentNum, View.VISIBLE);
			mix_footer_commentNum.setText(commentNum);
		}else{
			Util.setVisibility(mix_footer_commentNum, View.GONE);
		}
	}
	
	@Override
	public void initPhotoView(){
		super.initPhotoView();
	}

	/**
	 * Returns the same view as getFavor.
	 */
	public ImageView getFaver() {
		return mix_footer_faver_btn;
	}

	@Override
	public ImageView getFavor() {
		return mix_footer_faver_btn;
	}

	public void setFaverEnable(boolean enable) {
		// Passing true has no effect, so a control hidden earlier, or hidden by init, stays
		// hidden.
		if (!enable) {
			Util.setVisibility(mix_footer_faver_layout, View.GONE);
		}
	}

	public void setShareEnable(boolean enable) {
		// As with favorite, true does not re-show share, even when init hid it because no
		// platforms were configured.
		if (!enable) {
			Util.setVisibility(mix_footer_share_layout, View.GONE);
		}
	}
}
