/*
 * Image-only grid adapter for a StyleListBean sub-list. Clicking a cell opens its detail through
 * the read-history helper, using the shared FinalDb. Items accumulate through `appendData` until
 * `clearData`. Image size is fixed at construction, while each cell's width is worked out at bind
 * time from the screen width, the column count and the global card-style padding.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.StyleList1ReadedHistoryUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class StyleListStyle3ViewHolder11Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
	private ArrayList<StyleListBean> items = new ArrayList<StyleListBean>();
	private Context mContext;
	private StyleList1ReadedHistoryUtil readedHistoryUtil;
	private RoundedImageView imageView;
	/**
	 * `iconWidth` is half of (screen width − 12dp). On a 1080 px screen at density 3 that is
	 * (1080−36)/2 = 522, so `iconHight` is 274.
	 */
	private int iconWidth, iconHight, colum;
	private FinalDb fdb;

	public StyleListStyle3ViewHolder11Adapter(Context mContext, StyleList1ReadedHistoryUtil readedHistoryUtil, FinalDb fdb, Map<String, String> data) {
		this.mContext = mContext;
		this.readedHistoryUtil = readedHistoryUtil;
		this.fdb = fdb;
		iconWidth = (Variable.WIDTH - SizeUtils.dp2px(12)) / 2;
		iconHight = (int) (iconWidth * 0.525);
		colum = 2;
	}

	/**
	 * `mcolum` only changes the cell width; the icon size stays the same as in two-column mode.
	 */
	public StyleListStyle3ViewHolder11Adapter(Context mContext, StyleList1ReadedHistoryUtil readedHistoryUtil, FinalDb fdb, Map<String, String> data, int mcolum) {
		this.mContext = mContext;
		this.readedHistoryUtil = readedHistoryUtil;
		this.fdb = fdb;
		iconWidth = (Variable.WIDTH - SizeUtils.dp2px(12)) / 2;
		iconHight = (int) (iconWidth * 0.525);
		colum = mcolum;
	}

	public void appendData(ArrayList<StyleListBean> itms) {
		if (itms == null) {
			return;
		}
		items.addAll(itms);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the old rows stay on screen until the next `appendData` or
	 * notify.
	 */
	public void clearData() {
		items.clear();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
				.style3_list_sub_item11, parent, false);
		// This field is overwritten on every bind, so it always points at the image of the row
		// bound most recently.
		imageView = view.findViewById(R.id.style_list_sub_index_iv);
		return new RVBaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RVBaseViewHolder holder, final int _position) {
		if (items != null && items.size() > _position) {
			final StyleListBean styleListBean = items.get(_position);
			imageView = holder.retrieveView(R.id.style_list_sub_index_iv);
			// The image is loaded at `iconWidth` × `iconHight`, but only the view's height is
			// forced below.
			holder.setImageView(R.id.style_list_sub_index_iv,styleListBean.getImgUrl(),iconWidth,iconHight);

			holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					readedHistoryUtil.goDetail(fdb, mContext, styleListBean, false, null);
				}
			});
			if (imageView.getLayoutParams() != null) {
				imageView.getLayoutParams().height = iconHight;
			}
			if (holder.itemView.getLayoutParams() != null) {
				if (StyleListStyle3Variable.isCardStyle) {
					if (imageView != null) {
						imageView.setCornerRadius(SizeUtils.dp2px(4));
					}
					// For card style, each side subtracts the shared padding plus 5dp and 6dp, and
					// 1dp is added. With padding 30 at density 3: (30+15+18)*2+3 = 129, so a
					// 2-column cell on a 1080 px screen is (1080−129)/2 = 475.
					int padding = (StyleListStyle3Variable.leftAndRightPadding + SizeUtils
							.dp2px(5) + SizeUtils.dp2px(6)) * 2 + SizeUtils.dp2px(1);
					holder.itemView.getLayoutParams().width = (Variable.WIDTH - padding) / colum;
				} else {
					// Without card style the cell is (screen − 12dp) / columns; the integer
					// division drops any remainder pixels.
					holder.itemView.getLayoutParams().width = (Variable.WIDTH - SizeUtils.dp2px(12)) / colum;
				}
			}
		}
	}
}
