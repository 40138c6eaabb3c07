/*
 * Base for the photo set detail activity. onCreate reads the id, prepares NewsDetailSimpleUtil
 * with the tuji params, inflates the subclass layout and runs initView, which finds the pager, the
 * two text views and the bottom bar by id and wires them; then loadDetail requests the set. The
 * pager adapter reads pics, which starts empty and is replaced when the answer arrives, so the
 * pager shows nothing until then. Page changes update the number and caption through showPicText,
 * and favourite changes reach onFavorAction through callBack.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.NewsDetailBean;
import com.zenbefen.android.factory.callbacks.INewsDetailCallBack;
import com.zenbefen.android.factory.compnewsdetail.R;
import com.zenbefen.android.factory.simpleutil.NewsDetailSimpleUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DetailJsonUtil;
import com.zenbefen.android.factory.util.MixBottomLayoutListener;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.NewsDetailBottomBaseView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo set detail base: loads the set by its id (extra "id") from publish/detail_url and shows its
 * pictures in a pager with the picture's number and text, over a bottom bar (favourite, share,
 * comment).
 */
public abstract class PhotosDetailSimpleBaseActivity extends BaseSimpleActivity {
    protected NewsDetailBottomBaseView detailBottomView;
    protected ViewPager mViewPager;
    protected TextView mIndexText, mBriefText;
    protected NewsDetailBean bean;
    protected String id;
    protected NewsDetailSimpleUtil mNewsDetailSimpleUtil;
    /**
     * Replaced as a whole by loadDetail rather than filled in; the adapter reads the field on
     * every call, so notifyDataSetChanged picks up the new list.
     */
    private List<NewsDetailBean.Pic> pics = new ArrayList<>();

    private final INewsDetailCallBack callBack = isFavored -> onFavorAction(isFavored);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = bundle.getString("id");
        mNewsDetailSimpleUtil = new NewsDetailSimpleUtil(mActivity, sign);
        mNewsDetailSimpleUtil.setParams("tuji/PhotosDetail", "tuji", null);
        setContentView(getResId(), true);
        initView();
        loadDetail();
    }

    protected abstract int getResId();

    protected void initView() {
        initBaseViews();
        // The layout from getResId must contain these ids, since they are used without null
        // checks.
        mViewPager = findViewById(R.id.photos_detail_pager);
        mIndexText = findViewById(R.id.photos_detail_index_tv);
        mBriefText = findViewById(R.id.photos_detail_brief_tv);
        detailBottomView = findViewById(R.id.photos_detail_bottom_layout);
        detailBottomView.initPhotoView();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, so the view and the key are
                // matched by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loads the picture at this index, with loading_400 as the placeholder; FIT_CENTER
                // keeps its aspect ratio inside the page.
                ImageLoaderUtil.loadingImg(mContext, pics.get(position).url, image, ImageLoaderUtil.loading_400);
                // Fills the whole page; destroyItem removes this same view when the pager drops
                // the page.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires on later page changes; loadDetail shows the first picture's text itself.
                showPicText(position);
            }
        });
        detailBottomView.setCallBackListener(new MixBottomLayoutListener() {
            @Override
            public void onFaverAction() {
                mNewsDetailSimpleUtil.onStoreAction(fdb, bean, id, callBack);
            }

            @Override
            public void onShareAction() {
                // Skipped until the set has loaded, because the share screen needs bean.
                if (bean != null) mNewsDetailSimpleUtil.goShareActivity(sign, bean, id, false, null);
            }

            @Override
            public void onCommentAction() {
                mNewsDetailSimpleUtil.goCommentActivity(sign, null, id, sign, false);
            }

            @Override
            public void goCommentList() {
                mNewsDetailSimpleUtil.goCommentList(sign, id);
            }
        });
    }

    private void showPicText(int position) {
        // For example, position 2 of 5 pictures shows "3/5".
        mIndexText.setText((position + 1) + "/" + pics.size());
        String brief = pics.get(position).brief;
        // A null or empty caption falls back to the set's brief; bean is already set here, since
        // pics only gets items after bean is parsed.
        mBriefText.setText(brief == null || brief.isEmpty() ? bean.getBrief() : brief);
    }

    private void loadDetail() {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/detail_url") + "&id=" + id;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    finish();
                    return;
                }
                try {
                    bean = DetailJsonUtil.getNewsDetailContent(response);
                } catch (Exception e) {
                    // A parse failure leaves pics and the pager as they were, empty on the first
                    // load.
                    return;
                }
                actionBar.setTitle(bean.getTitle());
                // A null picture list becomes an empty one, so the adapter's count and showPicText
                // never see null.
                pics = bean.getPics() == null ? new ArrayList<NewsDetailBean.Pic>() : bean.getPics();
                // Tells the pager its count changed; without it the pager would keep its old,
                // empty state.
                mViewPager.getAdapter().notifyDataSetChanged();
                // Only when a picture exists, since showPicText(0) indexes the list.
                if (!pics.isEmpty()) showPicText(0);
                detailBottomView.setCommentNum(bean.getComm_num());
                mNewsDetailSimpleUtil.checkFavorite(id, fdb, callBack);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    protected void onFavorAction(boolean isFavorite) {
    }
}
