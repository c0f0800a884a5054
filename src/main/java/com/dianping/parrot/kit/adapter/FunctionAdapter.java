/*
 * Binds one page of function entries to a grid, showing at most eight items of a shared list
 * starting at startIndex. Each item appears as an icon, an optional new tag and a name. The
 * constructor derives cell and icon sizes from the panel size, assuming four columns and two rows.
 * getView reuses inflated cells through a view holder and loads the icon remotely when the item
 * has a remote icon. It also logs an exposure event for each item it binds.
 */
package com.dianping.parrot.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.parrot.kit.LayoutIds;
import com.dianping.parrot.kit.ViewIds;
import com.dianping.parrot.kit.commons.BellEmotionKit;
import com.dianping.parrot.kit.commons.BellKit;
import com.dianping.parrot.kit.commons.interfaces.IFunction;
import com.meituan.android.common.statistics.utils.PageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionAdapter extends BaseAdapter
{
	private Context mContext;
	private java.util.List<IFunction> functionItemList;
	private int startIndex;
	
	private int mEmotionLayoutWidth;
	private int mEmotionLayoutHeight;
	private float mPerWidth;
	private float mPerHeight;
	private float mIvSize;

	public FunctionAdapter(Context context, java.util.List<IFunction> items,int width,int height,int startIndex) {
		this.mContext = context;
		functionItemList = items;
		this.startIndex = startIndex;
		mEmotionLayoutWidth = width;
		mEmotionLayoutHeight = height;
		// For an 800 x 400 panel, cells are 200 x 200 and mIvSize is 180; with a null list
		// mPerHeight stays 0, so mIvSize becomes 0.
		mPerWidth = mEmotionLayoutWidth * 1.0f / 4;
		if(functionItemList != null){
			mPerHeight = mEmotionLayoutHeight * 1.0f / 2;
		}
		mIvSize = Math.min(mPerWidth*0.9f, mPerHeight*0.9f);
	}

	@Override
	public int getCount() {
		// This counts the items left from startIndex, capped at one page; 10 items with startIndex
		// 8 give 2.
		return Math.min(functionItemList.size() - startIndex, 8);
	}

	@Override
	public Object getItem(int position) {
		return functionItemList.get(startIndex + position);
	}

	@Override
	public long getItemId(int position) {
		return startIndex + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FunctionViewHolder functionHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(LayoutIds.functionItem, null);
			functionHolder = new FunctionViewHolder();
			functionHolder.function_item = (LinearLayout) convertView.findViewById(ViewIds.functionItem);
			functionHolder.mImageView = (ImageView) convertView.findViewById(ViewIds.functionIcon);
			functionHolder.mTage = (ImageView) convertView.findViewById(ViewIds.functionNewTag);
			functionHolder.mTextView = (TextView) convertView.findViewById(ViewIds.functionName);
			
			ViewGroup.LayoutParams llparam = null;
			// When the whole list spans more than one page, each cell is 14 dp shorter than half
			// the panel height.
			if(functionItemList != null && functionItemList.size() > 8){
				llparam = functionHolder.function_item.getLayoutParams();
				llparam.height = (int) (mPerHeight - BellEmotionKit.dip2px(14));
			}else{
				llparam = functionHolder.function_item.getLayoutParams();
				llparam.height = (int)mPerHeight;
			}
			
			// The icon is a square two thirds of mIvSize, which is 120 px in the example above.
			llparam = (android.widget.LinearLayout.LayoutParams) functionHolder.mImageView.getLayoutParams();
			llparam.height = (int) (mIvSize / 3 * 2);
			llparam.width = (int) (mIvSize / 3 * 2);
			convertView.setTag(functionHolder);
		} else {
			functionHolder = (FunctionViewHolder) convertView.getTag();
		}

		int itemIndex = startIndex + position;
		// Positions past the end of the list return the cell without binding it, so a reused cell
		// keeps its earlier content.
		if(itemIndex >= functionItemList.size()){
			return convertView;
		}

		final IFunction item = functionItemList.get(itemIndex);

		if(item == null){
			return convertView;
		}

		// A remote icon is loaded with the default icon as placeholder; otherwise the default
		// resource is set directly.
		if (item.getRemoteIcon() != null) {
			BellKit.getInstance().getImageLoader().loadImageWithPlaceholder(mContext, functionHolder.mImageView,
					item.getRemoteIcon(), item.getDefIconId());
		} else {
			functionHolder.mImageView.setImageResource(item.getDefIconId());
		}

		functionHolder.mTage.setVisibility(item.isShowNew() ? View.VISIBLE : View.INVISIBLE);

		functionHolder.mTextView.setText(item.getName());
		// An exposure event is written each time an item is bound, so rebinding the same cell logs
		// again. Any failure is printed and does not stop the view from being returned.
		try {
			Map<String, Object> val = new HashMap<>();
			val.put("biz_id", item.getType());
			val.put("account_id", BellKit.getInstance().getAccountId());
			val.put("shop_id", item.getShopId());
			val.put("userid", item.getUserId());
			val.put("messagetype", item.getUserId());
			String pageName = PageUtils.getPageKey(mContext);
			com.meituan.android.common.statistics.StatisticsFacade.getChannel("cbg").writeModelView(pageName, "b_ooaq8yfy", val, "c_klntexcw");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Keeps the cell's child views in the cell's tag so that reused cells skip findViewById.
	 */
	class FunctionViewHolder {
		public LinearLayout function_item;
		public ImageView mImageView;
		public ImageView mTage;
		public TextView mTextView;
	}

}
