/*
 * Lists politician entries, each with a title, brief, "more" label and a picture, and opens a
 * detail page when a row is clicked. The constructor loads the module configuration for the sign
 * and fixes the picture size once from the screen width and a configured aspect ratio. Binding
 * styles the title from the item's size and bold fields and sizes the image view before loading
 * the picture into it. The click passes the item id in a Bundle to the
 * "ModPoliticiansStyle1Detail1" target joined with the same sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.PoliticiansBean;
import com.zenbefen.android.factory.constants.Politicians1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modpoliticiansstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Map;

public class PoliticiansAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private Context mContext;
    private String sign;

    private int width;
    private int height;
    private float imageAspectRatio;
    private String listMoreText;
    private Map<String, String> module_data;
    public PoliticiansAdapter(Context context, String sign) {
        super(context);
        mContext = context;
        this.sign = sign;
        // The aspect ratio defaults to "1.35" and the picture width is 16% of Variable.WIDTH. For
        // example, a width of 1080 gives (int)172.8 = 172 and a height of (int)(172 × 1.35) = 232.
        module_data=ConfigureUtils.getModuleData(sign);
        imageAspectRatio = ConvertUtils.toFloat(Politicians1Constants.getImageAspectRatio(module_data, "1.35"));
        width=(int)(Variable.WIDTH*0.16);
        height=(int)(width * imageAspectRatio);
        // The "more" label comes from module data, falling back to the pol_about_news string
        // resource.
        listMoreText  = Politicians1Constants.getListMoreText(module_data , context.getString(R.string.pol_about_news));

    }
    @Override
    public RVBaseViewHolder getViewHolder(final View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated without a parent, so layout parameters from the item's root view are not
        // applied against the list.
        View view=inflater.inflate(R.layout.politicians_item_layout, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        // Returns early when the position has no backing item, leaving the holder as the base bind
        // left it.
        if(items == null || items.size() <= position){
            return;
        }
        final PoliticiansBean bean = (PoliticiansBean) items.get(position);

        holder.setTextView(R.id.politicians_title,bean.getName());

        // The size text is parsed as an integer and passed to setTextSize, which takes
        // scaled-pixel units; an empty size keeps the layout's size.
        if (!TextUtils.isEmpty(bean.getSize())) {
            int size = Integer.parseInt(bean.getSize());
            TextView title = holder.retrieveView(R.id.politicians_title);
            title.setTextSize(size);
        }
        // Both branches set the bold flag, so a recycled holder never keeps bold text from a
        // previous item; only "1" turns it on.
        if(TextUtils.equals("1",bean.getBlod())){
            TextView title = holder.retrieveView(R.id.politicians_title);
            title.getPaint().setFakeBoldText(true);
        }else{
            TextView title = holder.retrieveView(R.id.politicians_title);
            title.getPaint().setFakeBoldText(false);
        }

        holder.setTextView(R.id.politicians_brief,bean.getBrief());
        ImageView view = holder.retrieveView(R.id.politicians_index_img);
        holder.setTextView(R.id.politicians_listMoreText,listMoreText);
        // The view's layout size is forced to the computed width and height so the box matches the
        // size requested from the image loader below.
        if(view != null){
            view.getLayoutParams().width = width;
            view.getLayoutParams().height = height;
        }
        holder.setImageView(R.id.politicians_index_img,bean.getIndexpic(),width,height, ImageLoaderUtil.loading_50);
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // A new Bundle holding only the item id is built on each click and passed to the
                // detail page.
                bundle.putString("id", bean.getId());
                Go2Util.goTo(PoliticiansAdapter.this.mContext, Go2Util.join(PoliticiansAdapter.this.sign, "ModPoliticiansStyle1Detail1", null),"","",bundle);
            }
        });

    }
}
