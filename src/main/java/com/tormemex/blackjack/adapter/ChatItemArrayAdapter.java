/*
 * Turns a list of ChatItem messages into list rows built in code, each a RelativeLayout holding
 * one bold text view, and reuses recycled rows through a ViewHolder tag. Sizes are written for an
 * 860 by 40 design row and scaled to the row size given to the constructor. Each message's colour
 * is parsed from a space-separated string on the item. The last row slides in from the top while
 * ChatPopup.isAnimForLastMessage is set.
 */
package com.tormemex.blackjack.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.models.ChatItem;
import com.tormemex.blackjack.popups.ChatPopup;
import com.tormemex.blackjack.widgets.GameAnimation;

import java.util.List;

public class ChatItemArrayAdapter extends ArrayAdapter<ChatItem> implements Filterable{

	private final Context context;
	/**
	 * getCount and getItem read this list, not the one held by ArrayAdapter, so refreshAdapter is
	 * the way to change the rows shown.
	 */
	private List<ChatItem> list;
	private static final int ID_TV_MESSAGE = 100;
	private static final int ID_RELATIVE_LAYOUT = 101;
	private int rowWidth,rowHeight;

	public ChatItemArrayAdapter(Context context, List<ChatItem> list, int width, int height,Fragment fragment) {
		super(context,ID_RELATIVE_LAYOUT, list);
		this.context = context;
		this.list = list;
		this.rowWidth = width;
		this.rowHeight = height;
	}

	@Override
	public int getCount() {
		return list.size();
	}	

	@Override
	public ChatItem getItem(int position) {
		return list.get(position);
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			rowView = getRowView();
			holder = new ViewHolder();
			holder.parent = (RelativeLayout)rowView.findViewById(ID_RELATIVE_LAYOUT);
			holder.message = (TextView)rowView.findViewById(ID_TV_MESSAGE);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		holder.message.setText(list.get(position).getMessage());
		// Only the newest message animates, starting 60 design units of height away, which is one
		// and a half rows.
		if(position == getCount()-1) {
			if(ChatPopup.isAnimForLastMessage) {
				GameAnimation.moveInFromTopAnimation(holder.message, getAdjustedValue(60,false));
			}
		}
		// The colour must be four numbers from 0 to 1 in red, green, blue, alpha order. For
		// example "1 0.5 0 1" gives alpha 255, red 255, green 127 (the cast truncates 127.5) and
		// blue 0.
		String[] splitedColor = getItem(position).getColor().split(" ");
		holder.message.setTextColor(Color.argb((int)(Double.parseDouble(splitedColor[3])*255),
				(int)(Double.parseDouble(splitedColor[0])*255),
				(int)(Double.parseDouble(splitedColor[1])*255),
				(int)(Double.parseDouble(splitedColor[2])*255)));
		return rowView;
	}	

	public void refreshAdapter(List<ChatItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private RelativeLayout getRowView() {
		RelativeLayout parent = new RelativeLayout(context);
		parent.setLayoutParams(new AbsListView.LayoutParams(rowWidth,rowHeight));
		parent.setId(ID_RELATIVE_LAYOUT);
		
		TextView tvMessage = new TextView(context);
		tvMessage.setLayoutParams(getParamsRelative(860, 40, 0, 0));
		tvMessage.setTextColor(Color.WHITE);
		tvMessage.setIncludeFontPadding(false);
		tvMessage.setTypeface(null, Typeface.BOLD);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.chat_popup_text_size_message));
		tvMessage.setId(ID_TV_MESSAGE);
		parent.addView(tvMessage);

		return parent;
	}
	
	private RelativeLayout.LayoutParams getParamsRelative(int width, int height, int leftMargin, int topMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getAdjustedValue(width, true),getAdjustedValue(height, false));
		params.setMargins(getAdjustedValue(leftMargin, true),getAdjustedValue(topMargin, false), 0, 0);
		return params;
	}
	
	/**
	 * Integer scaling that multiplies first. With rowWidth 430, the 860-wide text view becomes
	 * 430*860/860 = 430 px.
	 */
	private int getAdjustedValue(int value,boolean isWidth) {
		if(isWidth) {
			value = (rowWidth*value)/860;
		} else {
			value = (rowHeight*value)/40;
		}
		return value;
	}

	static class ViewHolder {
		public TextView message;
		public RelativeLayout parent;
	}

}
