/*
 * Shows gift choices as list rows built in code, each with a check icon filling the row, the gift
 * picture loaded from its URL and the amount as text. Rows are laid out for a 129 by 142 design
 * cell and scaled to the size given to the constructor. Selection state lives in the GiftPopup
 * passed as the fragment: a tap copies the gift into it through addItemToList and redraws, and
 * every bind sets the check icon from giftPopup.isItemSelected. Recycled rows are reused through a
 * ViewHolder tag.
 */
package com.tormemex.blackjack.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.models.GiftItem;
import com.tormemex.blackjack.popups.GiftPopup;
import com.tormemex.blackjack.util.Utilities;

import java.util.List;

public class GiftItemArrayAdapter extends ArrayAdapter<GiftItem> implements Filterable {

	private final Context context;
	private List<GiftItem> list;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOption = null;
	private static final int ID_IV_IMAGE = 100;
	private static final int ID_TV_AMOUNT = 101;
	private static final int ID_IV_CHECK = 102;
	private static final int ID_RELATIVE_LAYOUT = 103;
	private int rowWidth, rowHeight;
	/**
	 * Position of the last tapped row. It starts at 0 and is read in the click handler before
	 * refreshAdapter updates it.
	 */
	private int selectedPosition;
	private GiftPopup giftPopup;

	public GiftItemArrayAdapter(Context context, List<GiftItem> list, int width, int height, Fragment fragment) {
		super(context,ID_RELATIVE_LAYOUT, list);
		this.context = context;
		this.list = list;
		this.rowWidth = width;
		this.rowHeight = height;
		// fragment must be a GiftPopup, or this cast throws ClassCastException.
		giftPopup = (GiftPopup) fragment;
		// The default gift image is shown while loading, for an empty URL and on failure. Decoded
		// bitmaps use RGB_565 and are cached in memory.
		displayOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.gameboard_default_gift)
				.showImageForEmptyUri(R.drawable.gameboard_default_gift)
				.showImageOnFail(R.drawable.gameboard_default_gift).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}	

	@Override
	public GiftItem getItem(int position) {
		return list.get(position);
	}	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			rowView = getRowView();
			holder = new ViewHolder();
			holder.amount = (TextView)rowView.findViewById(ID_TV_AMOUNT);
			holder.pic = (ImageView)rowView.findViewById(ID_IV_IMAGE);
			holder.checkBox = (ImageView)rowView.findViewById(ID_IV_CHECK);
			holder.parent = (RelativeLayout)rowView.findViewById(ID_RELATIVE_LAYOUT);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// The picture is set on every bind, so a recycled row gets this position's image.
		imageLoader.displayImage(list.get(position).getImageUrl(),
				holder.pic, displayOption);
		holder.amount.setText(Utilities.convertToMillionFormat(list.get(position).getAmount()));
		final ViewHolder holder1 = holder; 
		// The listener is replaced on every bind so it captures this row's current position, not
		// the one the recycled view was built for.
		holder.parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup receives a fresh GiftItem carrying only the id, amount and image URL,
				// not the list's own object.
				GiftItem giftItem = new GiftItem();
				giftItem.setId(list.get(position).getId());
				giftItem.setAmount(list.get(position).getAmount());
				giftItem.setImageUrl(list.get(position).getImageUrl());
				giftPopup.addItemToList(giftItem);
				// selectedPosition still holds the previously tapped row here, because
				// refreshAdapter updates it only afterwards. The rebind that refreshAdapter
				// triggers then sets the icon again from giftPopup.isItemSelected.
				if(position == selectedPosition) {
					holder1.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_popup_gift_check));
				} else {
					holder1.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_popup_gift_uncheck));
				}
				refreshAdapter(position);
			}
		});
		
		if(giftPopup.isItemSelected(list.get(position).getId())) {
			holder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_popup_gift_check));
		}else{
			holder.checkBox.setImageResource(R.drawable.gift_popup_gift_uncheck);
		}
		
		return rowView;
	}	

	public void refreshAdapter(int currentSelectedPosition) {
		selectedPosition = currentSelectedPosition;
		notifyDataSetChanged();
	}

	private RelativeLayout getRowView() {
		RelativeLayout parent = new RelativeLayout(context);
		parent.setLayoutParams(new AbsListView.LayoutParams(rowWidth,rowHeight));
		parent.setId(ID_RELATIVE_LAYOUT);
		
		ImageView check = new ImageView(context);
		// The check icon covers the whole cell, and the picture and amount are added after it so
		// they draw on top.
		check.setLayoutParams(getParamsRelative(129, 142, 0, 0));
		check.setId(ID_IV_CHECK);
		check.setImageDrawable(context.getResources().getDrawable(R.drawable.gift_popup_gift_uncheck));
		parent.addView(check);
		
		ImageView pic = new ImageView(context);
		pic.setLayoutParams(getParamsRelative(90, 90, 19, 12));
		pic.setId(ID_IV_IMAGE);
		pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
		parent.addView(pic);

		TextView tvAmount = new TextView(context);
		tvAmount.setLayoutParams(getParamsRelative(90, 24, 20, 111));
		tvAmount.setTextColor(Color.WHITE);
		tvAmount.setIncludeFontPadding(false);
		tvAmount.setTypeface(null, Typeface.BOLD);
		tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.gift_popup_text_size_name));
		tvAmount.setGravity(Gravity.CENTER);
		tvAmount.setId(ID_TV_AMOUNT);
		parent.addView(tvAmount);

		return parent;
	}
	
	private RelativeLayout.LayoutParams getParamsRelative(int width, int height, int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getAdjustedValue(width, true),getAdjustedValue(height, false));
		params.setMargins(getAdjustedValue(leftMargin, true),getAdjustedValue(topMargin, false), 0, 0);
		return params;
	}
	
	/**
	 * Example with rowWidth 258 and rowHeight 284: the 90-unit picture becomes 180 by 180 px, with
	 * margins 38 and 24.
	 */
	private int getAdjustedValue(int value,boolean isWidth) {
		if(isWidth) {
			value = (rowWidth*value)/129;
		} else {
			value = (rowHeight*value)/142;
		}
		return value;
	}

	static class ViewHolder {
		public ImageView pic,checkBox;
		public TextView amount;
		public RelativeLayout parent;
	}

}
