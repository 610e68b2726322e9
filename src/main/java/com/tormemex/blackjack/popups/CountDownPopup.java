/*
 * Shows a frameless count-down dialog that back and outside taps cannot close; its only content is
 * one large, bold, white text at 15% opacity over a black background. newInstance stores width,
 * height and the initial text. onCreateView builds the view through DialogView and then writes
 * that text, and onResume sizes the window to the stored width and height. changeAndScaleCountText
 * lets the holder replace the text while the popup is shown.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.tormemex.blackjack.R;
import com.tormemex.blackjack.util.Utilities;

/**
 * This class is used for managing the CountDown message of Game play, It shows
 * count-down messages like GO
 */
public class CountDownPopup extends DialogFragment {

    /**
     * The TextView of this popup, set by its initViews.
     */
    private TextView tvCountDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentThemeWithoutAnimAndDim);
        setCancelable(false);
    }

    /**
     * The count string becomes the first text shown, replacing the placeholder set in initViews.
     */
    public static CountDownPopup newInstance(int width, int height, String count) {
        CountDownPopup frag = new CountDownPopup();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        args.putString("count", count);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView view = new DialogView(this);
        view.initViews(getArguments().getInt("height"));
        // This must run after initViews, because tvCountDown is assigned there; before that the
        // field is null.
        changeAndScaleCountText(getArguments().getString("count"));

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

    // Method for changing the count-down text.
    public void changeAndScaleCountText(String count) {
        // Only the text changes, nothing is scaled; calling this on an instance whose view was
        // never created throws a NullPointerException.
        tvCountDown.setText(count);
    }

    @Override
    public void onDestroyView() {
        if (getView() != null) {
            Utilities.unbindDrawables(getView());
        }
        super.onDestroyView();
    }

    // int the views
    private static class DialogView extends RelativeLayout {

        CountDownPopup fragment;

        public DialogView(CountDownPopup frag) {
            super(frag.getActivity());
            fragment = frag;
            // The black background covers the whole DialogView, not just the centred text box.
            setBackgroundResource(R.drawable.count_down_black_bg);
        }

        public void initViews(int hNew) {
            float wOriginal = 1024;
            float hOriginal = 768;
            // The text box keeps a 1024:768 ratio fitted to the height: a 600 px height gives an
            // 800 px wide box.
            float wNew = (hNew * wOriginal) / hOriginal;

            // Centers that box; with a 1280 px width the left margin is (1280 - 800) / 2 = 240.
            float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2;
            // Assigns the fragment's field and a local in one step; the field is what
            // changeAndScaleCountText later writes to.
            TextView tvCountDown = fragment.tvCountDown = new TextView(fragment.getActivity());
            LayoutParams paramsBar = new LayoutParams((int) wNew, hNew);
            paramsBar.setMargins((int)marginLeft, 0, 0, 0);
            tvCountDown.setLayoutParams(paramsBar);
            tvCountDown.setGravity(Gravity.CENTER);
            tvCountDown.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.count_down_text_size));
            tvCountDown.setTypeface(null, Typeface.BOLD);
            tvCountDown.setTextColor(Color.WHITE);
            // The nineoldandroids helper sets the alpha, so the text stays faint against the
            // background from the DialogView constructor.
            ViewHelper.setAlpha(tvCountDown, 0.15f);
            // Placeholder text; onCreateView overwrites it right after with the count argument.
            tvCountDown.setText("GO");
            addView(tvCountDown);
        }
    }

}
