/*
 * Icon-and-title grid adapter. Font size, square icon size in dp and column count come from module
 * config, with defaults 13, 54 and 4, or the column count is passed in directly. Each bind sets
 * the title and its size, loads the icon as a square and forces the image view to that size. The
 * cell width is the screen width divided by the column count, less the card padding when card
 * style is on. Clicking a cell opens its detail through the read-history helper.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.StyleListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modstyleliststyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.StyleList1ReadedHistoryUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.variables.StyleListStyle3Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class StyleListStyle3ViewHolder3Adapter extends RecyclerView.Adapter<RVBaseViewHolder> {
	private ArrayList<StyleListBean> items = new ArrayList<StyleListBean>();
	private Context mContext;
	private StyleList1ReadedHistoryUtil readedHistoryUtil;
	private int colum, itemSize;
	private FinalDb fdb;
	private final int buttonTitle_font;

	public StyleListStyle3ViewHolder3Adapter(Context mContext, StyleList1ReadedHistoryUtil readedHistoryUtil, FinalDb fdb, Map<String, String> data) {
		this.mContext = mContext;
		this.readedHistoryUtil = readedHistoryUtil;
		this.fdb = fdb;
		// 13 serves both as the config default and as the fallback passed to `toInt`.
		buttonTitle_font = ConvertUtils.toInt(ConfigureUtils.getMultiValue(data, "attrs/buttonTitle_font", "13"), 13);
		itemSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(data, "attrs/item_size", "54"), 54);
		// Only this constructor reads the column count from config; the other uses `mcolum` and
		// ignores item_count.
		colum = ConfigureUtils.getMultiNum(data, "attrs/item_count", 4);
	}

	public StyleListStyle3ViewHolder3Adapter(Context mContext, StyleList1ReadedHistoryUtil readedHistoryUtil, FinalDb fdb, Map<String, String> data, int mcolum) {
		this.mContext = mContext;
		this.readedHistoryUtil = readedHistoryUtil;
		this.fdb = fdb;
		buttonTitle_font = ConvertUtils.toInt(ConfigureUtils.getMultiValue(data, "attrs/buttonTitle_font", "13"), 13);
		itemSize = ConvertUtils.toInt(ConfigureUtils.getMultiValue(data, "attrs/item_size", "54"), 54);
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
	 * Does not notify the adapter; a later `appendData` refreshes the list.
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
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.style3_list_sub_item3, parent, false);
		return new RVBaseViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RVBaseViewHolder holder, final int _position) {
		if (items != null && items.size() > _position) {
			final StyleListBean styleListBean = items.get(_position);
			TextView titleTV = holder.retrieveView(R.id.style_list_sub_title_tv);
			// `TextView.setTextSize` with one argument uses sp units.
			titleTV.setTextSize(buttonTitle_font);
			holder.setTextView(R.id.style_list_sub_title_tv, styleListBean.getTitle());
			// At density 3 the default of 54dp gives 162 px, so the image is loaded at 162×162 and
			// the view is set to match below.
			holder.setImageView(R.id.style_list_sub_index_iv, styleListBean.getImgUrl(), SizeUtils.dp2px(itemSize),
					SizeUtils.dp2px(itemSize));
			if (holder.retrieveView(R.id.style_list_sub_index_iv).getLayoutParams() != null) {
				holder.retrieveView(R.id.style_list_sub_index_iv).getLayoutParams().height = SizeUtils
						.dp2px(itemSize);
				holder.retrieveView(R.id.style_list_sub_index_iv).getLayoutParams().width = SizeUtils
						.dp2px(itemSize);
			}
			holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					readedHistoryUtil.goDetail(fdb, mContext, styleListBean, false, null);
				}
			});
			if (holder.itemView.getLayoutParams() != null) {
				if (StyleListStyle3Variable.isCardStyle) {
					// Card style subtracts the shared padding plus 5dp on each side. With padding
					// 30 at density 3: (30+15)*2 = 90, so 4 columns on 1080 px give 990/4 = 247
					// each.
					int padding = (StyleListStyle3Variable.leftAndRightPadding + SizeUtils.dp2px(5)) * 2;
					holder.itemView.getLayoutParams().width = (Variable.WIDTH - padding) / colum;
				} else {
					// Without card style a 1080 px screen in 4 columns gives 270 px cells.
					holder.itemView.getLayoutParams().width = Variable.WIDTH / colum;
				}
			}
		}
	}
}
