/*
 * Slider row that turns each sub-item of the bound bean into one slide, titled with its subtitle
 * (or its title) and carrying its brief. The slides are shown in a slider view obtained from
 * StyleListSliderManager. setImageSize derives the slide height from module config. setData
 * rebuilds the slider only when the bean's JSON differs from the last one bound, so rebinding
 * identical data keeps the current slider. Images load per slide through a callback, and tapping
 * one opens it through the read-history helper.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.bean.SliderDataBean;
import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.StyleListSliderManager;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;

import java.util.ArrayList;
import java.util.List;

public class StyleListStyle3ViewHolder1 extends StyleListStyle3BaseHolder {

    public StyleListStyle3ViewHolder1(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_item1, parent);
    }

    private SliderImageViewBase sliderImageView;
    private int slideHeight;
    private int slideWidth;


    @Override
    public void setImageSize() {
        super.setImageSize();

        slideWidth = Variable.WIDTH;
        // Starts from the configured height (default 200), but any non-empty, nonzero aspect ratio
        // overrides it. For example, the default "0.563" with a 1080 px width gives
        // (int)(1080*0.563) = 608. A non-numeric ratio makes Float.parseFloat throw.
        slideHeight = ModuleData.getSlideHeight(module_data, 200);

        String aspectRatio = ModuleData.getSliderAspectRatio(module_data, "0.563");
        if (!TextUtils.isEmpty(aspectRatio) && !"0".equals(aspectRatio)) {
            slideHeight = (int) (Variable.WIDTH * Float.parseFloat(aspectRatio));
        }
    }

    @Override
    public void setData(StyleListBean data) {
        super.setData(data);
        // styleListKey starts null, so the first bind always builds the slider.
        if (!TextUtils.equals(styleListKey, JsonUtil.getJsonString(data))) {
            styleListKey = JsonUtil.getJsonString(data);
            adapterSliderData(data);
        }
    }

    private void adapterSliderData(StyleListBean data) {
        //初始化轮播
        if (retrieveView(R.id.style_list_slide_rl) == null) {
            return;
        }

        RelativeLayout sliderLayout = retrieveView(R.id.style_list_slide_rl);
        // The container is cleared first so that a rebuild never stacks a second slider.
        sliderLayout.removeAllViews();

        List<StyleListBean> slideList = new ArrayList<>();
        List<SliderDataBean> sliderDataList = new ArrayList<>();

        // getSubStyeListBeans must not return null, since addAll would throw on it.
        slideList.addAll(data.getSubStyeListBeans());

        // No sub-items leaves the already-cleared container empty.
        if (slideList.size() == 0) {
            return;
        }

        for (int i = 0; i < slideList.size(); i++) {
            SliderDataBean sliderDataBean = new SliderDataBean();
            StyleListBean bean = slideList.get(i);
            if (TextUtils.isEmpty(bean.getSubTitle())) {
                sliderDataBean.setTitle(bean.getTitle());
            } else {
                sliderDataBean.setTitle(bean.getSubTitle());
            }
            sliderDataBean.setBrief(bean.getBrief());
            sliderDataList.add(sliderDataBean);
        }

        // The previous slider is emptied before the manager supplies the one to show now.
        if (sliderImageView != null)
            sliderImageView.removeAllViews();

        sliderImageView = StyleListSliderManager.getInstance().getSlideImage(mContext, module_data);

        if (sliderImageView != null) {
            sliderImageView.setVisibility(View.VISIBLE);
            sliderImageView.setHeadItems(slideList);
            sliderImageView.setSliderData(sliderDataList, null);
            // Image loading is deferred: the slider asks for slide i through the callback, and
            // slideList is captured for that lookup.
            sliderImageView.setImages(slideList.size(), new LoadImageCallback() {
                @Override
                public void loadImage(int i, SliderImageViewItem view) {
                    initImageView(slideList, i, view);
                }
            });
            sliderImageView.show(mContext);
            sliderLayout.addView(sliderImageView);
        }
    }

    /**
     * Loads slide i's image sized to the screen width and slideHeight, or the loading_400
     * placeholder when its URL is empty. Any exception is printed, and that slide is left without
     * a click handler.
     */
    private void initImageView(List<StyleListBean> slides, int i, SliderImageViewItem view) {
        final StyleListBean slide = slides.get(i);
        try {
            ImageView imageView = view.getImageView();
            String url = slide.getImgUrl();
            if (!TextUtils.isEmpty(url)) {
                url = Util.getImageUrlByWidthHeight(url, Variable.WIDTH, slideHeight);
                ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
            } else {
                ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
            }

            imageView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // No title view is passed, since a slide image has no title TextView to
                    // update.
                    readedHistoryUtil.goDetail(fdb, mContext, slide, enableHistory, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so that only the slide images respond to taps; since super.setData calls this
     * override, the row itself gets no click handler.
     */
    @Override
    public void setListener() {
    }
}
