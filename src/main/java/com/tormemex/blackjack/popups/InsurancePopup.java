/*
 * Shows a non-cancelable insurance offer dialog with a countdown, built in code, and reports the
 * player's choice to the game board. newInstance stores the countdown length and the board in
 * static fields and puts the dialog size in the arguments. onCreateView builds the layout through
 * DialogView, then starts a CountDownTimer for the seconds text and an animator that fills the
 * progress ring over the same time. A click on either button notifies the board and dismisses;
 * when time runs out the dialog only dismisses itself, and onDestroyView cancels the timer.
 */
package com.tormemex.blackjack.popups;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.customview.MyRelativeLayout;
import com.tormemex.blackjack.fragment.GameBoardFragment;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class InsurancePopup extends DialogFragment implements View.OnClickListener
{

	/**
	 * View IDs set with setId in initViews; onClick switches on the two button IDs, and
	 * onCreateView finds the timer views by the last two.
	 */
	public static final int ID_IV_CANCEL = 0;
	public static final int ID_IV_INSURANCE = 1;
	public static final int ID_TV_MESSAGE = 2;
	public static final int ID_PV_TIMER = 3;
	public static final int ID_TV_TIMER = 4;

	private TextView tvTimer;
	private ProgressBar pvTimer;
	/**
	 * Countdown length in milliseconds; being static, it is shared by every instance and holds
	 * whatever the latest newInstance call set.
	 */
	private static int roomSpeed;

	private CountDownTimer mCountDownTimer;

	/**
	 * Static like roomSpeed, so the board set by the latest newInstance call receives the clicks
	 * of any open popup.
	 */
	private static GameBoardFragment gameBoardFragment;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Set Style
		setStyle( DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme );
		// Set Cancelable
		setCancelable( false );
	}

	public static InsurancePopup newInstance( int width, int height, int speed, GameBoardFragment gbF )
	{

		// For example, a speed of 10 gives 10000 ms, matching the "10" that initViews shows before
		// the first tick.
		roomSpeed = speed * 1000;

		gameBoardFragment = gbF;
		InsurancePopup frag = new InsurancePopup();
		Bundle args = new Bundle();
		args.putInt( "width", width );
		args.putInt( "height", height );
		frag.setArguments( args );
		return frag;

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{

		// DialogView takes the activity from the fragment, so it can only be built once the
		// fragment is attached, as it is by onCreateView.
		DialogView view = new DialogView( this );

		view.initViews();

		// These lookups work only after initViews, because that is where the IDs are assigned.
		tvTimer = (TextView) view.findViewById( ID_TV_TIMER );
		pvTimer = (ProgressBar) view.findViewById( ID_PV_TIMER );

		startInsuranceCountdown();

		// Animates progress from its current value up to the maximum of 100 set in initViews, over
		// roomSpeed, so the ring is full when the countdown reaches zero.
		ObjectAnimator anim = ObjectAnimator.ofInt( pvTimer, "progress", 100 );
		anim.setDuration( roomSpeed );
		anim.start();

		return view;

	}

	private void startInsuranceCountdown()
	{

		// Ticks every 1000 ms for roomSpeed ms in total.
		mCountDownTimer = new CountDownTimer( roomSpeed, 1000 )
		{
			public void onTick( long millisUntilFinished )
			{

				// For example, 9987 ms left gives 9; the modulo 60 wraps longer times, so 75 s
				// left would show 15.
				int seconds = (int) ( millisUntilFinished / 1000 ) % 60;

				tvTimer.setText( "" + seconds );

			}

			public void onFinish()
			{

				tvTimer.setText( "0" );
				// The turn may run out while the game is in the background, after its state was saved.
				dismissAllowingStateLoss();

			}

		}.start();

	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Applies the pixel size from the arguments to the window, the same size initViews used to
		// lay out the contents.
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.height = getArguments().getInt( "height" );
		attrs.width = getArguments().getInt( "width" );
		window.setAttributes( attrs );

	}

	@Override
	public void onClick( View v )
	{
		// The click sound plays before the choice is handled.
		GamePlayActivity.playSound( Constants.SOUND_CLICK );

		switch ( v.getId() )
		{
			case ID_IV_CANCEL:
				// The board is told of the choice before the dialog is dismissed.
				gameBoardFragment.onInsuranceDenied();
				dismiss();
				break;

			case ID_IV_INSURANCE:
				gameBoardFragment.onInsuranceAccepted();
				dismiss();
				break;

			default:
				break;
		}

	}

	@Override
	public void onDestroyView()
	{
		// onCreateView always starts the timer before it returns a view, so mCountDownTimer is not
		// null inside this check.
		if ( getView() != null )
		{
			Utilities.unbindDrawables( getView() );
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		super.onDestroyView();
	}

	/**
	 * Root view of the dialog; every child is placed in an 840 by 523 design frame and scaled by
	 * wRatio and hRatio.
	 */
	private static class DialogView extends RelativeLayout
	{
		InsurancePopup fragment;
		private float wRatio;
		private float hRatio;

		public DialogView( InsurancePopup frag )
		{
			super( frag.getActivity() );

			fragment = frag;
		}

		/**
		 * Initiate fragment's all views
		 * */
		public void initViews()
		{

			float originalWidth = 840.0F, originalHeight = 523.0F;

			int heightNew = fragment.getArguments().getInt( "height" );

			// Width keeps the design aspect ratio; for example, a height of 400 gives about 642.4,
			// and with a dialog width of 800 the left margin is about 78.8, which is cast to 78,
			// centring the content.
			float widthNew = heightNew * originalWidth / originalHeight;

			float leftMargin = ( fragment.getArguments().getInt( "width" ) - widthNew ) / 2.0F;

			// Because the width is derived from the height, both ratios are the same scale apart
			// from float rounding.
			wRatio = widthNew / originalWidth;
			hRatio = heightNew / originalHeight;

			MyRelativeLayout parent = new MyRelativeLayout( fragment.getActivity() );
			RelativeLayout.LayoutParams paramsParent = new RelativeLayout.LayoutParams( (int) widthNew, heightNew );
			paramsParent.setMargins( (int) leftMargin, 0, 0, 0 );
			parent.setLayoutParams( paramsParent );
			this.addView( parent );

			ImageView themeBg = new ImageView( fragment.getActivity() );
			themeBg.setLayoutParams( getParamsForFragment( 840, 573, 0, 0 ) );
			themeBg.setImageDrawable( getResources().getDrawable( R.drawable.connection_lost_bg ) );
			themeBg.setScaleType( ImageView.ScaleType.FIT_CENTER );
			parent.addView( themeBg );

			ImageView ivHeader = new ImageView( fragment.getActivity() );
			ivHeader.setLayoutParams( getParamsForFragment( 228, 31, 182, 33 ) );
			ivHeader.setImageDrawable( getResources().getDrawable( R.drawable.insurance_header ) );
			ivHeader.setScaleType( ImageView.ScaleType.FIT_CENTER );
			parent.addView( ivHeader );

			RelativeLayout rlTimerParent = new RelativeLayout( fragment.getActivity() );
			// Timer group; its children are stacked in the order added (background, progress ring,
			// shade, text), and later children draw on top.
			rlTimerParent.setLayoutParams( getParamsForFragment( 175, 175, 344, 142 ) );
			parent.addView( rlTimerParent );

			ImageView ivInsuranceTimerBg = new ImageView( fragment.getActivity() );
			RelativeLayout.LayoutParams ivParamsTimerBg = getParamsForFragment( 175, 175, 0, 0 );
			ivParamsTimerBg.addRule( RelativeLayout.CENTER_IN_PARENT );
			ivInsuranceTimerBg.setLayoutParams( ivParamsTimerBg );
			ivInsuranceTimerBg.setImageDrawable( getResources().getDrawable( R.drawable.insurance_timer_bg ) );
			ivInsuranceTimerBg.setScaleType( ImageView.ScaleType.FIT_CENTER );
			rlTimerParent.addView( ivInsuranceTimerBg );

			ProgressBar pvTimer = new ProgressBar( fragment.getActivity(), null,
					android.R.attr.progressBarStyleHorizontal );
			RelativeLayout.LayoutParams ivParamsTimerFg = getParamsForFragment( 175, 175, 0, 0 );
			ivParamsTimerFg.addRule( RelativeLayout.CENTER_IN_PARENT );
			pvTimer.setLayoutParams( ivParamsTimerFg );
			pvTimer.setProgressDrawable( getResources().getDrawable( R.drawable.circle_progress_foreground ) );
			pvTimer.setIndeterminate( false );
			pvTimer.setMax( 100 );
			pvTimer.setId( ID_PV_TIMER );
			rlTimerParent.addView( pvTimer );

			ImageView ivInsuranceTimerShade = new ImageView( fragment.getActivity() );
			RelativeLayout.LayoutParams ivParamsTimerShade = getParamsForFragment( 175, 175, 0, 0 );
			ivParamsTimerShade.addRule( RelativeLayout.CENTER_IN_PARENT );
			ivInsuranceTimerShade.setLayoutParams( ivParamsTimerShade );
			ivInsuranceTimerShade.setImageDrawable( getResources().getDrawable( R.drawable.insurance_timer_shade ) );
			ivInsuranceTimerShade.setScaleType( ImageView.ScaleType.FIT_CENTER );
			rlTimerParent.addView( ivInsuranceTimerShade );

			TextView tvTimer = new TextView( fragment.getActivity() );
			tvTimer.setLayoutParams( getParamsForFragment( 175, 175, 0, 0 ) );
			tvTimer.setId( ID_TV_TIMER );
			tvTimer.setTextColor( Color.WHITE );
			tvTimer.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( R.dimen.insurance_timer_text_size ) );
			// Placeholder until the first onTick overwrites it.
			tvTimer.setText( "10" );
			tvTimer.setGravity( Gravity.CENTER );
			tvTimer.setTypeface( tvTimer.getTypeface(), Typeface.BOLD );
			rlTimerParent.addView( tvTimer );

			TextView tvMessage = new TextView( fragment.getActivity() );
			tvMessage.setLayoutParams( getParamsForFragment( 690, 80, 75, 305 ) );
			tvMessage.setId( ID_TV_MESSAGE );
			tvMessage.setTextColor( Color.WHITE );
			tvMessage.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension( R.dimen.connection_lost_msg_text_size ) );
			tvMessage.setText( fragment.getResources().getString( R.string.insurance_message ) );
			tvMessage.setGravity( Gravity.CENTER );
			tvMessage.setTypeface( tvMessage.getTypeface(), Typeface.BOLD );
			parent.addView( tvMessage );

			ImageView ivCancelBtn = new ImageView( fragment.getActivity() );
			ivCancelBtn.setLayoutParams( getParamsForFragment( 280, 67, 105, 406 ) );
			ivCancelBtn.setId( ID_IV_CANCEL );
			ivCancelBtn.setImageDrawable( Utilities.getDrawableSelector( fragment.getActivity(), "insurance_cancel" ) );
			ivCancelBtn.setScaleType( ImageView.ScaleType.FIT_CENTER );
			// The fragment is the listener, so both buttons reach onClick, which tells them apart
			// by ID.
			ivCancelBtn.setOnClickListener( fragment );
			parent.addView( ivCancelBtn );

			ImageView ivInsuranceBtn = new ImageView( fragment.getActivity() );
			ivInsuranceBtn.setLayoutParams( getParamsForFragment( 280, 67, 452, 406 ) );
			ivInsuranceBtn.setId( ID_IV_INSURANCE );
			ivInsuranceBtn.setImageDrawable( Utilities.getDrawableSelector( fragment.getActivity(), "insurance_taken" ) );
			ivInsuranceBtn.setScaleType( ImageView.ScaleType.FIT_CENTER );
			ivInsuranceBtn.setOnClickListener( fragment );
			parent.addView( ivInsuranceBtn );

		}

		/**
		 * Creates & Return layout params as per dialog view item
		 * 
		 * @param width
		 *            Width on which layout is design
		 * @param height
		 *            Height on which layout is design
		 * @param leftMargin
		 *            Left margin on which layout is design
		 * @param topMargin
		 *            Top margin on which layout is design
		 * @return layout params scaled to the current dialog size
		 */
		public RelativeLayout.LayoutParams getParamsForFragment( int width, int height, int leftMargin, int topMargin )
		{
			// Sizes and margins are truncated to whole pixels; with a ratio of 400/523 (about
			// 0.765), the 280 by 67 button at (105, 406) becomes 214 by 51 at (80, 310).
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int) ( width * wRatio ), (int) ( height * hRatio ) );
			// Only the left and top margins are used, because each child is placed from the
			// top-left of its parent.
			params.setMargins( (int) ( leftMargin * wRatio ), (int) ( topMargin * hRatio ), 0, 0 );
			return params;
		}
	}

}
