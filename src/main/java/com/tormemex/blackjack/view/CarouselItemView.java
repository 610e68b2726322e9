/*
 * Builds one carousel tile, scaled from a 517x200 design to the pixel height it is given. The
 * constructor stores that height and then runs initViews, which sets the scale ratios before any
 * layout params are made. Every child size and margin then goes through getParamsForFragment. The
 * children sit in one inner RelativeLayout: a table image, with a card-back image drawn on top of
 * it.
 */
package com.tormemex.blackjack.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;

public class CarouselItemView extends RelativeLayout{
	
	private Context context;
	private int height;
	private float wRatio;
	private float hRatio;

	public CarouselItemView(Context context,int height) {
		super(context);
		this.context = context;
		this.height = height;
		initViews();
	}
	
	public void initViews(){
		
		float wOriginal = 517;// Design width
		float hOriginal = 200;// Design height
		int hNew = height;
    	// The design width is scaled by the same factor as the height, so wRatio and hRatio both
    	// end up as hNew / 200. For a height of 400, both are 2.0.
    	float wNew = wOriginal* hNew / hOriginal;
    	wRatio = wNew / wOriginal;
    	hRatio = hNew / hOriginal;
		
		RelativeLayout parent = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsParent = getParamsForFragment(517, 200, 0, 0);
		parent.setLayoutParams(paramsParent);
		addView(parent);
		
		// The table is added first, so the card back added next is drawn over it. With a ratio of
		// 2.0, the table becomes 460x274 at 0,0 and the card becomes 200x280 at left 0, top 100.
		createImageView(0, parent, R.drawable.lobby_table, 230, 137, 0, 0);
		createImageView(0, parent, R.drawable.gameboard_back_card, 100, 140, 0, 50);
		
	}
	
	private void createImageView(int id, RelativeLayout parent, int drawableId, int width, int height, int leftMargin, int topMargin) {
        ImageView image = new ImageView(context);
        image.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
        image.setId(id);
        image.setImageDrawable(getResources().getDrawable(drawableId));
        image.setScaleType(ScaleType.FIT_CENTER);
        parent.addView(image);
    }
    
    
    
    private void createTextView(int id, RelativeLayout parent, int msgId, int width, int height, int leftMargin, int topMargin, int color, int textSizeId){
    	
    	TextView textView = new TextView(context);
    	textView.setLayoutParams(getParamsForFragment(width, height, leftMargin, topMargin));
    	textView.setId(id);
    	textView.setTextColor(color);
    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeId));
    	textView.setGravity(Gravity.CENTER);
    	textView.setText(getResources().getString(msgId));
    	textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    	textView.setBackgroundResource(R.drawable.create_account_popup_textfield_bg);
    	parent.addView(textView);
    }

	/**
	 * Multiplies each design value by its ratio and truncates toward zero. The ratios stay 0 until
	 * initViews sets them, so params made earlier would be zero-sized. Right and bottom margins
	 * are always 0.
	 */
	public RelativeLayout.LayoutParams getParamsForFragment(int width, int height, int leftMargin,	int topMargin) {
    	
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						    			(int)(width*wRatio),
    									(int)(height*hRatio));
    	params.setMargins(	(int)(leftMargin*wRatio), 
    						(int)(topMargin*hRatio), 
    						0, 0);
		return params;
		
    }
}
