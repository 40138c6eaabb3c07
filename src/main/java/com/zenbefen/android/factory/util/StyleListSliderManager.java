/*
 * Builds and fills image slider (carousel) views for style lists through one shared instance.
 * getSlideImage reads the slider settings into the instance fields through initViewConfig and
 * creates the slider view. initImageView then uses those same fields to load each page image and
 * attach its click handler. getSlideImage must therefore run for a style before initImageView
 * loads its pages, and a later call for another style replaces the settings for every caller,
 * because the instance is a lazily created singleton.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleListSliderManager {
	private static StyleListSliderManager mInstance;

    /**
     * Holds the last style's settings, written only by initViewConfig and read by initImageView.
     */
    private String sliderStyle;
    private boolean contentShowCircularBead;
    private int mItemCorner;
    private int imageSideWidth;
    private int imageSpacing;
    /**
     * Width in px taken from the full screen width for style 18, which shows part of the
     * neighbouring pages on both sides.
     */
    private int extraWidth;
    private int slideHeight;//图片高度

	public static StyleListSliderManager getInstance(){
		if(mInstance == null){
			mInstance = new StyleListSliderManager();
		}
		return mInstance;
	}

	/**
	 * Returns null for a null style map or when CompUtil has no slider for it; otherwise the view
	 * starts on page 0, is visible and is sized to the full screen width and the computed
	 * slideHeight.
	 */
	public SliderImageViewBase getSlideImage(Context mContext, Map<String, String> listStyle) {
		if(listStyle == null){
			return null;
		}
		int slideWidth = Variable.WIDTH;
		initViewConfig(listStyle);
		SliderImageViewBase view = CompUtil.getSliderImage(mContext, listStyle);
		if(view != null){
			view.setAttr(mContext, listStyle, slideWidth, slideHeight);
			view.setPageIndicator(0);
			view.setVisibility(View.VISIBLE);
			return view;
		}else{
			return null;
		}
	}

	/**
	 * 轮播图初始化(部分样式以全屏Item，部分以某特定值作为Item)
	 * @param mContext
	 * @param mDatas
	 * @param position
	 * @param slideItem
	 */
	public void initImageView(final Context mContext, List mDatas, int position, SliderImageViewItem slideItem) {
		if (mDatas == null || slideItem == null) {
			return;
		}
		// A position outside the list or an element that is not a StyleListBean throws, and the
		// catch below only prints it, so that page keeps no click handler.
		final StyleListBean bean = (StyleListBean) mDatas.get(position);
		try {
			ImageView imageView = slideItem.getImageView();
			String picPath = bean.getImgUrl();
			if (!TextUtils.isEmpty(picPath)) {
				picPath = Util.getImageUrlByWidthHeight(bean.getImgUrl(), Variable.WIDTH,slideHeight);
				// Rounded corners apply when the configuration asks for them or the style is 11 or
				// 18. They also need a non-zero corner radius and a URL without "gif", since a
				// rounded load would lose the animation.
				if(contentShowCircularBead || TextUtils.equals("CompSliderStyle11",sliderStyle) || TextUtils.equals("CompSliderStyle18",sliderStyle)){
					if(mItemCorner != 0 && !bean.getImgUrl().endsWith(".gif") && !bean.getImgUrl().contains("gif")){
                        // This path loads the original URL at width minus extraWidth, while the
                        // other paths load the URL resized for the full width and slideHeight.
                        ImageLoaderUtil.loadingCircleImage(mContext, bean.getImgUrl(), imageView, Variable.WIDTH - extraWidth, slideHeight, mItemCorner,
                                ImageLoaderUtil.loading_400);
                    }else{
                        ImageLoaderUtil.loadingImg(mContext, picPath, imageView,
                                ImageLoaderUtil.loading_400);
                    }
				}else{
					ImageLoaderUtil.loadingImg(mContext, picPath, imageView, ImageLoaderUtil.loading_400);
				}
			} else {
				ThemeUtil.setImageResource(imageView, ImageLoaderUtil.loading_400);
			}
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, String> hashMap = new HashMap<>();
                    // Ad clicks are reported only when the item is an ad, the ad SDK is switched
                    // on and the ad response is present.
                    if (bean.isAd() && Variable.IS_OPEN_ADHUB && bean.getResponse() != null) {
                        Util.AdHubClickEvent(bean.getResponse());
                    }
                    if (!TextUtils.isEmpty(bean.getOutlink())) {
                        NewsJsonUtil.onNewsStatiticsAction(mContext, bean);
                    }
                    hashMap.put("title", bean.getTitle());
                    hashMap.put("content_fromid", bean.getContent_fromid());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext,
                            Go2Util.join(bean.getModule_id(),
                                    "", hashMap), bean.getOutlink(), "", bundle);
                    // The content URL is stored as an empty string for slider clicks.
                    BrowseHistoryDBUtil.save(Util.getFinalDb(), bean.getContent_id(), bean.getId(), bean.getContent_fromid(), bean.getImgUrl(), bean.getOutlink(),
                            bean.getModule_id(), bean.getTitle(), bean.getPublish_time(), "");
                }
            });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 初始化轮播属性
     * @param sliderStyle
     */
    private void initViewConfig(Map<String, String> sliderStyle) {
	    if(sliderStyle == null){
	        return;
        }
	    this.sliderStyle = ConfigureUtils.getMultiValue(sliderStyle, "attrs/CompSlider/compUIStyleUniqueid", "CompSliderStyle1");// 轮播样式
        contentShowCircularBead = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(sliderStyle, "attrs/CompSlider/contentShowCircularBead", "0"));// 图片是否设置边缘圆弧
        // Corner, side width and spacing are configured in dp and stored in px; the corner
        // defaults to 6 dp.
        mItemCorner = SizeUtils.dp2px(ConfigureUtils.getMultiNum(sliderStyle, "attrs/CompSlider/mItemCorner", 6));
        imageSideWidth = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(sliderStyle, "attrs/CompSlider/imageSideWidth", 10f));// 滑动时，左右两边的图片能看到多少
        imageSpacing = SizeUtils.dp2px(ConfigureUtils.getMultiFloatNum(sliderStyle, "attrs/CompSlider/imageSpacing", 10f));// 图片间距
        // The configured height is scaled by Util.parseSize320, with 200 as the default. It is
        // kept only when the aspect ratio below is empty or "0".
        slideHeight = Util.parseSize320(ConfigureUtils.getMultiNum(sliderStyle, "attrs/slideHeight", 200));
        String aspect_ratio = ConfigureUtils.getMultiValue(sliderStyle, "attrs/CompSlider/slider_aspect_ratio", "0.685");
        // Only style 18 sets extraWidth; other styles use 0.
        extraWidth = 0;
        if (TextUtils.equals("CompSliderStyle18", this.sliderStyle)) {
            // With the 10 dp defaults at a density of 2, this is (20 + 20) * 2 = 80 px.
            extraWidth = (imageSpacing + imageSideWidth) * 2;
        }
        if(!TextUtils.isEmpty(aspect_ratio) && !"0".equals(aspect_ratio)){
            // The height follows the shown image width, e.g. a 1080 px screen with extraWidth 0
            // and the default ratio 0.685 gives (int) 739.8 = 739 px; a ratio that is not a number
            // throws NumberFormatException.
            slideHeight = (int) ((Variable.WIDTH - extraWidth) * Float.parseFloat(aspect_ratio));
        }
    }

}
