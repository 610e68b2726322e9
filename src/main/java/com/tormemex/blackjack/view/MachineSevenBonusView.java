/*
 * Lays out the seven-bonus screen: a number image, higher and lower buttons, and a column of
 * twelve credit labels. The constructor only keeps the context as a MachineSevenBonusActivity and
 * sets the background. Children are added later, when initViews runs. The three images send their
 * clicks to that activity under ids 1 to 3. All sizes go through the inherited getParamsRelative.
 */
package com.tormemex.blackjack.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.MachineSevenBonusActivity;
import com.tormemex.blackjack.customview.AbstractRelativeLayout;

public class MachineSevenBonusView extends AbstractRelativeLayout {

	private MachineSevenBonusActivity mContext;

	public MachineSevenBonusView(Context context) {
		super(context);
		// The cast throws ClassCastException if any other Context is passed, and the activity must
		// also be a click listener for setOnClickListener below to compile.
		mContext = (MachineSevenBonusActivity)context;
		setBackgroundResource(R.drawable.machine_7_bonus_bg);
	}

	public void initViews() {

		Drawable higherBtnDrawable = getResources().getDrawable(R.drawable.machine_7_bonus_higher_btn);
		Drawable lowerBtnDrawable = getResources().getDrawable(R.drawable.machine_7_bonus_lower_btn);
		Drawable numberDrawable = getResources().getDrawable(R.drawable.machine_7_bonus_1);
		
		initCreditTextView();
		
		createImageView(1, 137, 168, 228, 115, numberDrawable);
		createImageView(2, 173, 168, 75, 495, higherBtnDrawable);
		createImageView(3, 173, 168, 340, 495, lowerBtnDrawable);

	}

	private void initCreditTextView() {

		int idText = 4;
		int topMargin = 163;

		// One label is made per value. Ids run from 4 to 15, and top margins run from 163 to 658
		// in steps of 45. The loop bound of 12 matches the array length.
		int [] bonusCredit = {1000, 500, 400, 300, 200, 100, 75, 50, 40, 30, 20, 10};
		
		for (int i = 0; i < 12; i++) {

			createTextView(idText, 400, 45, 590, topMargin, bonusCredit[i]);
			idText++;
			topMargin += 45;

		}
	}

	private void createImageView(int imgViewId, int width, int height, int leftMargin, int topMargin, Drawable drawable) {

		ImageView imgView = new ImageView(mContext);
		imgView.setImageDrawable(drawable);
		imgView.setLayoutParams(getParamsRelative(width, height, leftMargin, topMargin));
		imgView.setId(imgViewId);
		imgView.setScaleType(ScaleType.FIT_CENTER);
		imgView.setOnClickListener(mContext);
		addView(imgView);
	}
	
	private void createTextView(int txtViwId, int width, int height,	int leftMargin,
			int topMargin, int bonusCredit) {
		
		TextView txtView = new TextView(mContext);
		txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.bonus_seven_text_size));
		txtView.setTextColor(getResources().getColor(R.color.GRAY));
		txtView.setLayoutParams(getParamsRelative(width, height, leftMargin, topMargin));

		txtView.setGravity(Gravity.CENTER);
		// The label is built by concatenation, for example 1000 becomes "1000 credits".
		txtView.setText(bonusCredit + " credits");
		txtView.setId(txtViwId);
		addView(txtView);

	}
}
