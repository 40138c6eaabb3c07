/*
 * Renders each VOD column as a card whose header shows an icon and name and whose hidden panel
 * holds a two-column grid of sub-columns. For every row, getView requests the sub-column list for
 * that column's id. The response fills the grid and records the child count as the grid's tag. A
 * header tap reads that tag: with no children it opens the column's detail page (audio or video,
 * by the bean's Is_audio flag), and otherwise it expands or collapses the panel. Layout sizes and
 * colours are read once from module_data in the constructor.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle7.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.json.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VodStyle7Adapter extends DataListAdapter {
    private Context mContext;
    private Map<String, String> module_data;
    private Map<String, String> api_data;
    private int card_Horizontal_Space = 0;
    private int card_Vertical_Space = 0;
    private int dividerColor = 0;
    /**
     * Logo size in pixels, derived once in the constructor and used both for the logo's layout
     * params and for the image load request.
     */
    private int imgWidth;
    private int imgHeight;
    private int card_color = 0;
    /**
     * Chooses which of the two audio detail pages opens when an audio item is tapped, from the
     * grid or from the header.
     */
    private boolean audioPlayDetailStyle;

    public VodStyle7Adapter(Context context, Map<String, String> module_data) {
        mContext = context;
        this.module_data = module_data;
        card_Horizontal_Space = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/card_horizontal_space", Variable.Card_Horizontal_Space));
        // The vertical gap is fixed rather than read from module_data; it becomes the top margin
        // of each card.
        card_Vertical_Space = Util.toDip(5);
        dividerColor = ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", Variable.DividerColor);
        card_color = ConfigureUtils.getMultiColor(module_data, "attrs/card_color", Variable.Card_Color);

        this.audioPlayDetailStyle = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/audioPlayDetailStyle", "0"));

        // The width is a fraction of Variable.WIDTH and the height a fraction of that width: with
        // the defaults 0.25 and 0.5625 and a width of 1080, imgWidth is 270 and imgHeight is 151,
        // the int cast dropping the .875 of 151.875.
        float f1 = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/imageWidthAsScreenRatio", "0.25"));
        float f2 = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/imageHeightAsWidthRatio", "0.5625"));
        imgWidth = (int) (f1 * Variable.WIDTH);
        imgHeight = (int) (imgWidth * f2);

        // api_data stays null when no module_data is given; getView passes it to
        // ConfigureUtils.getUrl to build the sub-column request URL.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
    }

    @SuppressWarnings({"null", "unchecked"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call and the passed convertView is not reused, so each
        // row gets its own holder and its own request; the holder is final because the callbacks
        // below close over it.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.vod7_list_item, null);

        holder.mVodLayout = convertView.findViewById(R.id.item_layout_main);
        holder.mLogo = convertView.findViewById(R.id.item_logo);
        holder.mName = convertView.findViewById(R.id.item_name);
        holder.mArrow = convertView.findViewById(R.id.item_arrow);
        holder.mGrid = convertView.findViewById(R.id.item_grid);

        holder.mLayout01 = convertView.findViewById(R.id.item_layout_1);
        holder.mLayout02 = convertView.findViewById(R.id.item_layout_2);
        holder.mLayout03 = convertView.findViewById(R.id.item_layout_3);

        //是否显示间隔
        if(card_Horizontal_Space > 0 || card_Vertical_Space > 0){
            // Margins are set on the sides and top only; the bottom stays 0, so two cards are
            // separated by the lower card's top margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mVodLayout.getLayoutParams();
            layoutParams.setMargins(card_Horizontal_Space,card_Vertical_Space,card_Horizontal_Space,0);
            holder.mVodLayout.setLayoutParams(layoutParams);
        }
        holder.mVodLayout.setBackgroundColor(card_color);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.mLogo.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgHeight;
        holder.mLogo.setLayoutParams(layoutParams);

        // The sub-column grid always has two columns with 10 dip gaps, and the transparent
        // selector hides the default press highlight.
        holder.mGrid.setNumColumns(2);
        holder.mGrid.setHorizontalSpacing(Util.dip2px(10));
        holder.mGrid.setVerticalSpacing(Util.dip2px(10));
        holder.mGrid.setSelector(android.R.color.transparent);

        final VodBean bean = (VodBean) items.get(position);
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), holder.mLogo,imgWidth,imgHeight);

        String name = bean.getName();
        String id = bean.getId();
        // The child list is fetched per row by appending this column's id as fid to the configured
        // sub_column URL.
        String dataUrl = ConfigureUtils.getUrl(api_data, "sub_column") + "&fid=" + id;
        holder.mName.setText(name);
        DataRequestUtil.getInstance(mContext).request(dataUrl,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String jsonStr) {
                        if (!TextUtils.isEmpty(jsonStr)) {
                            ArrayList<VodBean> data = VodJsonParse.getVodList(jsonStr);
                            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                            for (VodBean vod : data) {
                                list.add(JSONHelper.beanToMap(vod));
                            }
                            // An empty result installs no adapter and records 0, which makes a
                            // header tap open the detail page instead of expanding.
                            if (data != null && data.size() > 0) {
                                // The child count stored here is what the header click listener
                                // reads to decide between navigating and expanding.
                                holder.mGrid.setTag(data.size());
                                // Each grid cell shows only the name entry of the map built from
                                // its bean.
                                holder.mGrid.setAdapter(new SimpleAdapter(mContext, list,
                                        R.layout.vod7_channel_gridview_item, new String[]{"name"},
                                        new int[]{R.id.vod_2_item_gridview_item_name}) {
                                    @Override
                                    public long getItemId(int position) {
                                        // Item ids come from each map's id entry, so that entry
                                        // must be numeric text for Long.parseLong to succeed.
                                        return Long.parseLong(((HashMap<String, String>) getItem(position)).get("id").toString());
                                    }
                                });
                            } else {
                                holder.mGrid.setTag(0);
                            }
                            holder.mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // list was built from data in the same order, so the clicked
                                    // grid position indexes the matching bean.
                                    VodBean bean = data.get(i);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", bean.getId());
                                    bundle.putString("name", bean.getName());
                                    bundle.putString("Is_audio",bean.getIs_audio());

                                    // Audio items open one of two audio detail pages chosen by
                                    // audioPlayDetailStyle; anything else opens the video detail
                                    // page, each passing id, name and Is_audio in the bundle along
                                    // with the bean's outlink.
                                    if(bean.getIs_audio().equals("1")){
                                        if(audioPlayDetailStyle){
                                            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModVodStyle7AudioDetails2", null), bean.getOutlink(), "", bundle);
                                        }else{
                                            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "VodAudioDetails", null), bean.getOutlink(), "", bundle);
                                        }
                                    }else{
                                        Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModVodStyle7Detail1", null), bean.getOutlink(), "", bundle);
                                    }
                                }
                            });
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String errorInfo) {
                        // A failed request counts as no children, so a header tap falls back to
                        // opening the detail page.
                        holder.mGrid.setTag(0);
                    }
                });

        holder.mLayout01.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                int tag_grid = 0;
                try{
                    // Until a response arrives the grid has no tag; unboxing null throws, the
                    // catch swallows it and tag_grid stays 0, so early taps open the detail page.
                    tag_grid = (int)holder.mGrid.getTag();
                }catch (Exception e){}

                if (tag_grid == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    bundle.putString("name", bean.getName());
                    bundle.putString("Is_audio",bean.getIs_audio());
                    // Same routing as the grid item click, applied to the column itself; with
                    // "1".equals, a null Is_audio goes to the video page.
                    if("1".equals(bean.getIs_audio())){


                        if(audioPlayDetailStyle){
                            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModVodStyle7AudioDetails2", null), bean.getOutlink(), "", bundle);
                        }else{
                            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "VodAudioDetails", null), bean.getOutlink(), "", bundle);
                        }

                    }else{
                        Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModVodStyle7Detail1", null), bean.getOutlink(), "", bundle);
                    }
                } else {
                    //有子栏目
                    int tag_mlayout01 = 0;
                    // mLayout01's tag holds the expanded state as a Boolean; a missing tag counts
                    // as collapsed, so the first tap expands.
                    Object o_mlayout01 = holder.mLayout01.getTag();
                    if(o_mlayout01!=null){
                        Boolean isExpand = (Boolean)o_mlayout01;
                        if(isExpand){
                            tag_mlayout01 = 1;
                        }
                    }

                    // Collapsing restores the down arrow and white background and hides mLayout03;
                    // expanding shows the up arrow, a light grey background and the panel; either
                    // way the stored state is flipped.
                    if (tag_mlayout01==1) {
                        ThemeUtil.setImageResource(mContext, holder.mArrow, R.drawable.vod_newdetail_topview_arraw);
                        holder.mLayout01.setBackgroundColor(0xffffffff);
                        holder.mLayout03.setVisibility(View.GONE);
                        holder.mLayout01.setTag(false);
                    } else {
                        ThemeUtil.setImageResource(mContext, holder.mArrow, R.drawable.vod_newdetail_topview_arraw_up);
                        holder.mLayout01.setBackgroundColor(0xfffafafa);
                        holder.mLayout03.setVisibility(View.VISIBLE);
                        holder.mLayout01.setTag(true);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views for the callbacks created in getView; it is not stored on the row
     * view, so nothing reads it back later.
     */
    static class ViewHolder {
        ImageView mLogo;
        TextView mName;
        TextView mProgram;
        ImageView mMark;
        ImageView mArrow;
        NoScrollGridView mGrid;
        LinearLayout mVodLayout;
        LinearLayout mLayout01;
        RelativeLayout mLayout02;
        FrameLayout mLayout03;
        View mLine;
    }
}
