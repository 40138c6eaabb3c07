/*
 * Header row that shows the column name, an extend name and an optional column icon. The icon
 * loads asynchronously and is then shrunk so that its longer side fits HeaderImgMaxSize dp,
 * keeping the aspect ratio. The arrow shows, and a click navigates, only when the item has an
 * inner URL. HeaderImgMaxSize is read when the image arrives, so the value set by setModuleData at
 * that moment applies.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.HGLImageLoader;

public class StyleListStyle3HeaderViewHolder3 extends StyleListStyle3BaseHolder {

    public StyleListStyle3HeaderViewHolder3(Context context, ViewGroup parent) {
        super(context, R.layout.style3_list_header_item3, parent);
    }


    @Override
    public void setImageSize() {
        super.setImageSize();
    }


    @Override
    public void setListener() {
        itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (!Util.isEmpty(itemBaseBean.getInnerurl())) {
                    Go2Util.goTo(mContext, "", itemBaseBean.getInnerurl(), "", null);
                }
            }
        });
    }

    @Override
    public void setData(StyleListBean data) {
        super.setData(data);
        setTextView(R.id.style_list_header_column_name_tv, data.getColumn_name());
        setTextView(R.id.style_list_header_extend_name_tv, data.getExtend_name());

        // With no icon URL the view is hidden and no load starts.
        if (Util.isEmpty(data.getColumn_index_pic())) {
            setVisibiity(R.id.style_list_header_column_index_iv, false);
        } else {
            setVisibiity(R.id.style_list_header_column_index_iv, true);
            HGLImageLoader.loadingImg(mContext, data.getColumn_index_pic(), new LoadingImageListener() {
            	
            	@Override
            	public <T> void onResourceReady(T resource) {
            		 // The loaded resource is cast straight to Bitmap.
            		 Bitmap bitmap = (Bitmap) resource;

                     int width = bitmap.getWidth();
                     int height = bitmap.getHeight();
                     if(retrieveView(R.id.style_list_header_column_index_iv)!=null){
                     
	        		((ImageView) retrieveView(R.id.style_list_header_column_index_iv)).setImageBitmap(bitmap);
	                     // The longer side is clamped to the limit and the other side scales with
	                     // integer math against the bitmap's original size. For example, a limit
	                     // of 60 dp at density 2 gives 120 px, so a 300x150 bitmap becomes 120
	                     // wide and 150*120/300 = 60 high. Images already within the limit keep
	                     // their own size.
	                     int dip = Util.dip2px(HeaderImgMaxSize);
	                     if (height > dip || width > dip) {
	                         if (height >= width) {
	                             height = dip;
	                             width = width * height / bitmap.getHeight();
	                         } else {
	                             width = dip;
	                             height = height * width / bitmap.getWidth();
	                         }
	                     }
	                     retrieveView(R.id.style_list_header_column_index_iv).getLayoutParams().height = height;
	                     retrieveView(R.id.style_list_header_column_index_iv).getLayoutParams().width = width;
                     }
            	}
            	
            	// A failed load leaves the image view visible and unchanged.
            	@Override
            	public void onLoadFailed() {
            		
            	}
            });
        }

        if (Util.isEmpty(data.getInnerurl())) {
            setVisibiity(R.id.style_list_header_right_iv, false);
        } else {
            setVisibiity(R.id.style_list_header_right_iv, true);
        }
    }
}
