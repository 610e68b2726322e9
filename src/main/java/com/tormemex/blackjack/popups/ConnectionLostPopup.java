/*
 * Shows a frameless connection-lost dialog that back and outside taps cannot close, with a retry
 * button. newInstance stores the target width and height as arguments. onCreateView builds every
 * child in code through DialogView, which scales an 840 by 523 design to that height. onResume
 * sizes the dialog window to the same width and height. A tap on retry plays the click sound, asks
 * the hosting GamePlayActivity to renew the game heartbeat and dismisses the popup.
 */
package com.tormemex.blackjack.popups;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

/**
 * This class manages the connection lost popup
 */
public class ConnectionLostPopup extends DialogFragment implements View.OnClickListener {

    /**
     * View ids checked in onClick; only ID_IV_RETRY leads to an action, while ID_TV_MESSAGE just
     * tags the message text.
     */
    public static final int ID_IV_RETRY = 0;
    public static final int ID_TV_MESSAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
        setCancelable(false);
    }

    /**
     * Create the popup through this factory: onCreateView, onResume and DialogView all read the
     * width and height arguments, and getArguments would be null otherwise.
     */
    public static ConnectionLostPopup newInstance(int width, int height) {
        ConnectionLostPopup frag = new ConnectionLostPopup();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView view = new DialogView(this);
        view.initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // change the dimension to the Height and Width specified
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = getArguments().getInt("height");
        params.width = getArguments().getInt("width");
        window.setAttributes(params);

    }

    /**
     * Set onclick listener.
     */
    @Override
    public void onClick(View v) {
        // The sound plays for every click, including the header image, which has no id set and so
        // falls to the default branch.
        GamePlayActivity.playSound(Constants.SOUND_CLICK);
        switch (v.getId()) {
            case ID_IV_RETRY:
                ((GamePlayActivity) getActivity()).renewGameHeartBeat();
                // The heartbeat renewal above runs before the dismiss, and its cast requires the
                // host activity to be GamePlayActivity.
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Drawables are unbound only when a view was actually created.
        if (getView() != null) {
            Utilities.unbindDrawables(getView());
        }
        super.onDestroyView();
    }

    // initialize views
    private static class DialogView extends RelativeLayout {

        /**
         * Scale factors from design pixels to screen pixels, set by initViews; they stay 0 until
         * then, so getParamsForFragment gives zero-size params if called earlier.
         */
        private float wRatio;
        private float hRatio;
        ConnectionLostPopup fragment;

        public DialogView(ConnectionLostPopup frag) {
            super(frag.getActivity());
            fragment = frag;
        }

        public void initViews() {
            int hNew = fragment.getArguments().getInt("height");
            float wOriginal = 840;
            float hOriginal = 523;
            // Width follows the height to keep the 840:523 design ratio; for a 1046 px height wNew
            // is 1046 * 840 / 523 = 1680.
            float wNew = (hNew * wOriginal) / hOriginal;

            // Centers the design horizontally: with a 1920 px dialog width the margin is (1920 -
            // 1680) / 2 = 120, and a width below wNew gives a negative margin.
            float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
            // Both ratios come out equal up to float rounding, since wNew was derived from hNew;
            // in the example both are 2.
            wRatio = wNew / wOriginal;
            hRatio = hNew / hOriginal;

            RelativeLayout parent = new RelativeLayout(fragment.getActivity());
            LayoutParams paramsParent = new LayoutParams((int) wNew, hNew);
            paramsParent.setMargins((int) marginLeft, 0, 0, 0);
            parent.setLayoutParams(paramsParent);
            this.addView(parent);

            ImageView themeBg = new ImageView(fragment.getActivity());
            themeBg.setLayoutParams(getParamsForFragment(840, 573, 0, 0));
            themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
            themeBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            parent.addView(themeBg);

            ImageView ivHeader = new ImageView(fragment.getActivity());
            ivHeader.setLayoutParams(getParamsForFragment(367, 31, 141, 33));
            ivHeader.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_header));
            ivHeader.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivHeader.setOnClickListener(fragment);
            parent.addView(ivHeader);

            TextView textView = new TextView(fragment.getActivity());
            textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
            textView.setId(ID_TV_MESSAGE);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.connection_lost_msg_text_size));
            textView.setText(getResources().getString(R.string.connection_lost));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            parent.addView(textView);

            ImageView ivRetryBtn = new ImageView(fragment.getActivity());
            // At ratio 2 the retry button becomes 564 by 134 px, placed 562 px from the left and
            // 812 px from the top of the parent.
            ivRetryBtn.setLayoutParams(getParamsForFragment(282, 67, 281, 406));
            ivRetryBtn.setId(ID_IV_RETRY);
            ivRetryBtn.setImageDrawable(Utilities.getDrawableSelector(fragment.getActivity(),
                    "connection_lost_retry"));
            ivRetryBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivRetryBtn.setOnClickListener(fragment);
            parent.addView(ivRetryBtn);
        }

        /**
         * Returns the required layoutparams values
         * @param width  width
         * @param height height
         * @param leftMargin leftMargin
         * @param topMargin topMargin
         * @return params
         */
        public LayoutParams getParamsForFragment(int width, int height, int leftMargin, int topMargin) {
            // Sizes and margins are scaled separately and truncated to int, so scaled edges can be
            // off by a pixel.
            LayoutParams params = new LayoutParams((int) (width * wRatio),
                    (int) (height * hRatio));
            params.setMargins((int) (leftMargin * wRatio), (int) (topMargin * hRatio), 0, 0);
            return params;
        }
    }
}
