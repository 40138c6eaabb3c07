/*
 * Shows a pull-to-refresh list of politics entries, optionally topped by an image slider header,
 * and in local mode adds a bottom bar with a back button. When not in local mode, onStart calls
 * loadHeader: it reads the slides from cache, then from the network. The first setHeader call, or
 * a failed header request, starts the first list page through onLoadMore, which pages by offset
 * and count and caches refresh results by URL. The isfirst, dataIsInView and header_items fields
 * carry state between these callbacks. The event bus registration made while building the view is
 * released in onDestroy.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.zenbefen.android.factory.adapter.PoliticiansAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.IndexPicBean;
import com.zenbefen.android.factory.bean.PoliticiansBean;
import com.zenbefen.android.factory.bean.PoliticiansSlideBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.Politicians1Api;
import com.zenbefen.android.factory.constants.Politicians1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modpoliticiansstyle1.R;
import com.zenbefen.android.factory.parse.PoliticiansParseUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModPoliticiansStyle1Fragment extends BaseSimpleFragment implements RecyclerDataLoadListener {

    private RelativeLayout politicains_header_layout;
    private ArrayList<PoliticiansSlideBean> header_items;
    private PoliticiansAdapter adapter;
    private RecyclerViewLayout xRefreshRecycleView;
    private LinearLayout politicains_slide_layout;
    private ImageView politicians_locacity_btn;
    private RelativeLayout politicians_bootom_layout;
    private ImageView detail_back_img;
    private TextView politicians_locacity_text;
    private String fid;
    private View view;
    /**
     * Default only; getContentView replaces it with the configured slider aspect ratio before any
     * slider is built.
     */
    private float cardScale = 0.506f;
    private boolean isLocal, showLocal;//是否代表本地／-是否显示本地选项

    /**
     * Set once any list response has been handled, so later onStart calls stop starting a new
     * load.
     */
    private boolean dataIsInView = false;
    /**
     * Cleared by the first onLoadMore call of any kind, so only the first setHeader call starts
     * the list load.
     */
    private boolean isfirst=true;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.politicians_mian_layout, null);
        if (null != getArguments()) {
            // The "isLocal" argument arrives as a string and is converted, so a missing argument
            // leaves local mode off.
            isLocal = ConvertUtils.toBoolean(getArguments().getString("isLocal"));
            fid = getArguments().getString("id");

        }
        // Bottom padding for the app menu is zero for "more" modules and for local mode. Otherwise
        // it uses menuActualHeight, then menuHeight, then 0, and is applied in dip at the padding
        // call below.
        int menuActualHeight = 0;
        if (ConfigureUtils.isMoreModule(sign)){
            menuActualHeight=0;
        }else if (isLocal){
            menuActualHeight=0;
        }else{
            menuActualHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map,"attrs/menuActualHeight",
                    ConfigureUtils.getMultiNum(ConfigureUtils.config_map,"attrs/menuHeight",0));
        }
        // Float.valueOf throws NumberFormatException on a non-numeric setting. The default 0.563
        // gives a 1080-pixel-wide slider a height of 608.
        cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data,"attrs/CompSlider/slider_aspect_ratio","0.563"));
        // The default "1" shows the local option unless the module turns it off.
        showLocal= ConvertUtils.toBoolean(Politicians1Constants.getShowLocal(module_data,"1"));
        mainLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        View spaceView= mainLayout.findViewById(R.id.space);
        spaceView.setVisibility(View.GONE);
        initBaseViews(mainLayout);
        xRefreshRecycleView = mainLayout.findViewById(R.id.recycler_layout);
        politicians_bootom_layout= mainLayout.findViewById(R.id.politicians_bootom_layout);
        detail_back_img= mainLayout.findViewById(R.id.detail_back_img);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) xRefreshRecycleView.getLayoutParams();
        // In local mode, reserves bottom space from Util.toDip(41) so the visible bottom bar does
        // not cover the last list items.
        layoutParams.bottomMargin=isLocal?Util.toDip(41):0;
        Util.setVisibility(politicians_bootom_layout,isLocal?View.VISIBLE:View.GONE);
        // Must run after the recycler layout is found, because it attaches the header to it. It
        // must also run before setListener, which uses the location button it looks up.
        initheader();
        mainLayout.setPadding(0,0,0, Util.dip2px(menuActualHeight));
        // Makes pull-to-refresh and load-more gestures call this fragment's onLoadMore.
        xRefreshRecycleView.setListLoadCall(this);
        adapter = new PoliticiansAdapter(mContext, sign);
        xRefreshRecycleView.setAdapter(adapter);
        xRefreshRecycleView.setPullLoadEnable(true);
        xRefreshRecycleView.setItemAnimator(new DefaultItemAnimator());
        setListener();
        // Paired with the unregister in onDestroy. Without it, onEventMainThread never receives
        // refresh events.
        EventUtil.getInstance().register(this);
        return mainLayout;
    }

    private void initheader() {
        // The inflated header is kept in a field so setHeader can attach it again after an earlier
        // path has removed it.
        view = LayoutInflater.from(mContext).inflate(R.layout.politicians_header_layout, null);
        politicains_header_layout = view.findViewById(R.id.politicains_header_layout);
        politicains_slide_layout = view.findViewById(R.id.politicains_slide_layout);
        politicians_locacity_btn= view.findViewById(R.id.politicians_locacity_btn);
        politicians_locacity_text= view.findViewById(R.id.politicians_locacity_text);
        xRefreshRecycleView.setHeaderView(view);
        Util.setVisibility(politicians_locacity_btn,showLocal?View.VISIBLE:View.GONE);
       Util.setVisibility(politicians_locacity_text,showLocal?View.VISIBLE:View.GONE);


    }

    protected void setListener() {
        // Retry only reloads the header. The header's callbacks then start the list load when
        // needed.
        mFailureRetryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadHeader();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
        politicians_locacity_btn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.goTo(mContext,Go2Util.join(sign,"ModPoliticiansStyle1LocalList",null),"","",null);
            }
        });
        detail_back_img.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
              getActivity().finish();
            }
        });
    }

    /**
     * Runs on every start until the first list response sets dataIsInView. Local mode drops the
     * header and loads the list directly, with hideHead set so no header request is made.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            if (isLocal){
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                xRefreshRecycleView.removeHeaderView();
                onLoadMore(xRefreshRecycleView, true,true);
            }else{
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
                loadHeader();
            }
        }
        if (null != mContentView) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    /**
     * Cached slides only fill header_items and hide the loading views; nothing is drawn from them
     * here. The network response draws the header, and the error path falls back to these cached
     * items.
     */
    public void loadHeader() {
        final String url =  Politicians1Api.getPoliticsSlide(api_data);
        DBListBean dbLastCacheBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
        if (dbLastCacheBean != null) {
            try {
                this.header_items = PoliticiansParseUtil.getPoliticiansSlideList(dbLastCacheBean.getData());
            } catch (Exception e) {
                // unreadable cache is ignored; the network request below refreshes it
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A valid response is cached under the slide URL and drawn. Invalid data loads
                    // the list without the header.
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        Util.save(fdb, DBListBean.class, response, url);
                        header_items = PoliticiansParseUtil.getPoliticiansSlideList(response);
                        setHeader();
                    } else {
                        onLoadMore(xRefreshRecycleView, true,true);
                        xRefreshRecycleView.removeHeaderView();
                    }


                } catch (Exception e) {
                    // A parse or drawing failure removes the header. The loading views are still
                    // hidden by the finally block.
                    e.printStackTrace();
                    xRefreshRecycleView.removeHeaderView();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError(mActivity, errorMsg);
                mRequestLayout.setVisibility(View.GONE);
                // Falls back to the cached slides read at the top of loadHeader. With no cache,
                // the header is removed and the list is loaded with hideHead set, so the failed
                // header is not requested again.
                if (header_items != null) {
                    setHeader();
                }else{
                    xRefreshRecycleView.removeHeaderView();
                    onLoadMore(xRefreshRecycleView, true,true);
                }

            }
        });
    }

    /**
     * On the first call this starts the list refresh with hideHead set. Setting hideHead stops
     * onLoadMore from calling loadHeader again, which would otherwise create a loop. Later calls
     * only redraw the slider.
     */
    private void setHeader() {
        if (isfirst){
            onLoadMore(xRefreshRecycleView,true,true);
        }
       if (null != header_items && header_items.size() > 0) {
            Util.setVisibility(politicains_header_layout, View.VISIBLE);
            // Clears the previous slider so repeated refreshes do not stack several sliders in the
            // header.
            politicains_slide_layout.removeAllViews();
            final int size = header_items.size();
            final List<String> titles = new ArrayList<>();
            // Titles are collected in the same order as header_items, so title i belongs to slide
            // i.
            for (int i = 0; i < size; i++) {
                titles.add(header_items.get(i).getTitle());
            }
            SliderImageViewBase slideImage = getSlideImage();
            if (slideImage != null) {
                slideImage.setTitles(titles);
                slideImage.setHeadItems(header_items);
                // The slider asks for each position's image through this callback. initImageView
                // fills that item from the slide at the same index.
                slideImage.setImages(size, new LoadImageCallback() {
                    @Override
                    public void loadImage(final int pos, SliderImageViewItem item) {
                        initImageView(header_items,pos,item);
                    }
                });

                slideImage.show(mContext);
                politicains_slide_layout.addView(slideImage);
            }
            // Attached again because a failed or empty earlier response may have removed the
            // header view.
            xRefreshRecycleView.setHeaderView(view);
        } else {
            xRefreshRecycleView.removeHeaderView();
        }
    }

    /**
     * Requests the image scaled to the screen width and 0.56 of that width, so 1080 gives 1080 by
     * 604 after truncation. A slide without an index picture gets the loading placeholder instead.
     */
    private void initImageView(final List<PoliticiansSlideBean> childs_data, final int pos, SliderImageViewItem item) {
        ImageView imageView = item.getImageView();
        IndexPicBean indexpic = childs_data.get(pos).getIndexpic();
        if (indexpic != null && !TextUtils.isEmpty(indexpic.getUrl())) {
            String imageUrl = Util.getImageUrlByWidthHeight(indexpic.getUrl(), Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, imageUrl, imageView, ImageLoaderUtil.loading_400);
        } else {
            ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The click reads the slide when tapped. It passes content_fromid, id and title to
                // the slide's module, together with its outlink.
                PoliticiansSlideBean pBean = childs_data.get(pos);
                if (pBean != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("content_fromid", pBean.getContent_fromid());
                    map.put("id", pBean.getId());
                    map.put("title", pBean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(pBean.getModule_id(), "", map), pBean.getOutlink(), "", null);
                }

            }
        });
    }


    /**
     * The height starts as slideHeight (default 200) scaled by parseSize320. A nonzero cardScale
     * replaces it: with paddingLeft 0 it is WIDTH times cardScale, for example 1080 × 0.563 =
     * 608.04, truncated to 608.
     */
    private SliderImageViewBase getSlideImage() {
        int width = Variable.WIDTH;
        int height = Util.parseSize320(ConfigureUtils.getMultiNum(module_data, "attrs/slideHeight", 200));
        int paddingLeft = 0;

        if (cardScale != 0) {
            height = (int) ((Variable.WIDTH - Variable.DESITY * paddingLeft) * cardScale);
        }
        // The header container is sized before the slider exists, so it keeps that height even
        // when no slider is returned.
        politicains_header_layout.getLayoutParams().height = height;
        SliderImageViewBase slideImage = CompUtil.getSliderImage(mContext, module_data);
        if (slideImage != null) {
            slideImage.setAttr(mContext, module_data, width, height);
            slideImage.setPageIndicator(0);
            return slideImage;
        }
        // With no slider from CompUtil, setHeader shows the header layout without adding any
        // slider.
        return null;
    }

    /**
     * Gesture-driven loads pass hideHead as false, so a user pull-to-refresh also reloads the
     * header unless in local mode.
     */
    @Override
    public void onLoadMore(RecyclerListener call, final boolean isRefresh) {
      onLoadMore(call,isRefresh,false);
    }

    /**
     * A refresh starts at offset 0. Load-more starts after the items already shown: with 14 items
     * it requests offset 14, and each page asks for 7 items.
     */
    public void onLoadMore(RecyclerListener call, final boolean isRefresh,boolean hideHead) {
        int offset=0;
        if (isRefresh) {
            offset = 0;
        } else {
            offset = adapter.getAdapterItemCount();
        }
        // Cleared before any request, so a header response arriving after this list load cannot
        // start another first load.
        isfirst=false;
        // Only a full refresh outside local mode that did not come from the header path itself
        // reloads the slides.
        if (!hideHead&&isRefresh&&!isLocal){
            loadHeader();
        }
        String fidStr ="";
        if (!TextUtils.isEmpty(fid)){
            fidStr="&fid="+fid;
        }
        String count="7";
        final String url = Politicians1Api.getPoliticsColumn(api_data)+"&offset="+offset+"&count="+count+fidStr;
        // Cached rows are shown only when refreshing into an empty list. The cache key is the full
        // URL with offset 0, which matches what a refresh response saves below.
        if (isRefresh && adapter.getAdapterItemCount() == 0) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<PoliticiansBean> list = PoliticiansParseUtil.getPoliticiansList(dbListBean.getData());
                if (list != null && list.size() > 0) {
                    try {
                        adapter.clearData();
                        adapter.appendData(list);
                        call.showSuccess();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The network request always follows, replacing any cached rows on a refresh.
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            // Only first pages are cached, so the cache read above finds them
                            // under the same offset-0 URL.
                            Util.save(fdb, DBListBean.class, response,url);
                        }
                        ArrayList<PoliticiansBean> list = PoliticiansParseUtil.getPoliticiansList(response);
                        // An empty valid page clears the list on refresh. On load-more it shows
                        // the no-more-data toast and leaves the current rows in place.
                        if (list.size()==0){
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            }
                        }else{
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            adapter.appendData(list);
                        }
                        // Load-more is turned back on after any valid response, which undoes an
                        // earlier disable.
                        xRefreshRecycleView.setPullLoadEnable(true);
                    } else {
                        // Invalid data on load-more also turns load-more off until the next valid
                        // response.
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                            xRefreshRecycleView.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even after a parse failure, so onStart will not start another load.
                    // showData ends the refresh animation.
                    dataIsInView = true;
                    xRefreshRecycleView.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // The failure view appears only when nothing is shown. Otherwise cached or earlier
                // rows stay and only the refresh indicator stops.
                if (adapter.getAdapterItemCount() == 0) {
                    xRefreshRecycleView.showFailure();
                } else {
                    xRefreshRecycleView.stopRefresh();
                }
            }
        });
    }


    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only a RefreshData event for this module's sign, received while this fragment is visible
        // to the user, scrolls to the top and starts an animated refresh.
        if (EventUtil.isEvent(event, sign, Constants.RefreshData)) {
            if (getUserVisibleHint()) {
                xRefreshRecycleView.getRecyclerview().smoothScrollToPosition(0);
                xRefreshRecycleView.startRefreshWithAnim();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the event bus registration made in getContentView.
        EventUtil.getInstance().unregister(this);
    }
}
