package com.tormemex.blackjack.carouselcontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.view.ViewLobby;

/**
 * One table of the lobby carousel: the table image with the room name above it and three player
 * slots (seat holder, picture, name and chips), hidden until setPlayerVisibility shows them. Sizes
 * and places come from the static LayoutParams ViewLobby prepares before the carousel is
 * inflated.
 */
public class CarouselItem extends RelativeLayout {

	private TextView tvTitle;
	/**
	 * Starts empty, so getTitleOfTable does not return null before setTitleOfTable is called.
	 */
	private String titleOfTable = "";
	/**
	 * Slot indexes 0 to 2 here correspond to tags 1 to 3 in setPlayerVisibility.
	 */
	private RelativeLayout[] rlPlayers = new RelativeLayout[3];
	private ImageView[] ivPlayers = new ImageView[3];
	private TextView[] tvNames = new TextView[3];
	private TextView[] tvAmounts = new TextView[3];

	public CarouselItem(Context context) {
		super(context);

		ImageView table = new ImageView(context);
		// Each item gets its own copy of the shared params, which ViewLobby must have filled
		// before the first item is built.
		table.setLayoutParams(new RelativeLayout.LayoutParams(ViewLobby.paramsTableIcon));
		table.setImageDrawable(getResources().getDrawable(R.drawable.lobby_table));
		table.setScaleType(ScaleType.FIT_CENTER);
		addView(table);

		// The name sits in a 40 unit high strip just above the 179 unit high table.
		int titleHeight = ViewLobby.paramsTableIcon.height * 40 / 179;
		RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(ViewLobby.paramsTableIcon.width, titleHeight);
		// If the table's top margin is smaller than the strip, the margin is clamped to 0 and the
		// strip overlaps the table's top.
		paramsTitle.setMargins(ViewLobby.paramsTableIcon.leftMargin, Math.max(0, ViewLobby.paramsTableIcon.topMargin - titleHeight), 0, 0);
		tvTitle = new TextView(context);
		tvTitle.setLayoutParams(paramsTitle);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setMaxLines(1);
		tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lobby_table_name_text_size));
		addView(tvTitle);

		RelativeLayout.LayoutParams[] slotParams = { ViewLobby.paramsRlPlayerOne, ViewLobby.paramsRlPlayerTwo, ViewLobby.paramsRlPlayerThree };
		for (int i = 0; i < 3; i++) {
			createPlayerSlot(context, i, slotParams[i]);
		}
	}

	private void createPlayerSlot(Context context, int index, RelativeLayout.LayoutParams slotParams) {
		RelativeLayout slot = new RelativeLayout(context);
		slot.setLayoutParams(new RelativeLayout.LayoutParams(slotParams));
		// INVISIBLE rather than GONE, so the slot keeps its place in the layout while hidden.
		slot.setVisibility(View.INVISIBLE);
		addView(slot);

		ImageView holder = new ImageView(context);
		// All three slots share the same holder, picture, name and chips params; only each slot's
		// own position differs.
		holder.setLayoutParams(new RelativeLayout.LayoutParams(ViewLobby.paramsHolderPlayerOne));
		holder.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_seat_holder));
		holder.setScaleType(ScaleType.FIT_XY);
		slot.addView(holder);

		ImageView picture = new ImageView(context);
		picture.setLayoutParams(new RelativeLayout.LayoutParams(ViewLobby.paramsDefaultImage));
		picture.setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_player));
		picture.setScaleType(ScaleType.FIT_CENTER);
		slot.addView(picture);

		TextView name = createSlotText(context, ViewLobby.paramsName);
		slot.addView(name);

		TextView amount = createSlotText(context, ViewLobby.paramsAmount);
		slot.addView(amount);

		rlPlayers[index] = slot;
		ivPlayers[index] = picture;
		tvNames[index] = name;
		tvAmounts[index] = amount;
	}

	private TextView createSlotText(Context context, RelativeLayout.LayoutParams params) {
		TextView text = new TextView(context);
		text.setLayoutParams(new RelativeLayout.LayoutParams(params));
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setTypeface(null, Typeface.BOLD);
		text.setMaxLines(1);
		text.setIncludeFontPadding(false);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.game_board_name_text_size));
		return text;
	}

	/**
	 * Shows the room name on the table; it is also the name the lobby joins when the table is
	 * chosen.
	 */
	public void setTitleOfTable(String title) {
		titleOfTable = title;
		tvTitle.setText(title);
	}

	public String getTitleOfTable() {
		return titleOfTable;
	}

	/**
	 * Fills and shows (or hides) player slot tag (1 left, 2 middle, 3 right): name, chips text as
	 * given, and the picture at userImageUrl when isImageActive, else the default picture.
	 */
	public void setPlayerVisibility(int visibility, int tag, String screenName, String totalChips, boolean isImageActive, String userImageUrl) {
		// A tag outside 1 to 3 throws ArrayIndexOutOfBoundsException.
		int index = tag - 1;
		// The texts and picture are filled even when the slot is being hidden.
		rlPlayers[index].setVisibility(visibility);
		tvNames[index].setText(screenName);
		tvAmounts[index].setText(totalChips);
		if (isImageActive) {
			GamePlayActivity.imageLoader.displayImage(userImageUrl, ivPlayers[index], GamePlayActivity.playerImageOption);
		} else {
			// A load still running for this slot must not replace the default picture.
			GamePlayActivity.imageLoader.cancelDisplayTask(ivPlayers[index]);
			ivPlayers[index].setImageDrawable(getResources().getDrawable(R.drawable.gameboard_default_player));
		}
	}
}
