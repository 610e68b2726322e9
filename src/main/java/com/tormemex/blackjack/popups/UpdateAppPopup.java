/*
 * Shows a frameless dialog that the user cannot cancel: a background, a header image, a white bold
 * update message and an OK button, laid out on an 840 by 523 design grid scaled to the dialog
 * height. newInstance stores the target width and height in the arguments bundle. onCreateView
 * builds a DialogView from them, and onResume later forces the dialog window to the same size.
 * Each child is placed through getParamsForFragment, which multiplies design-space sizes and
 * margins by the ratios initViews computes first. A click on the OK image plays the click sound
 * and dismisses the dialog, and onDestroyView unbinds drawables before teardown.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.activities.GamePlayActivity;
import com.tormemex.blackjack.util.Constants;
import com.tormemex.blackjack.util.Utilities;

public class UpdateAppPopup extends DialogFragment implements OnClickListener {

    /**
     * View ids given with setId and matched in onClick; only ID_IV_OK has a case there.
     */
    public static final int ID_IV_OK = 0;
    public static final int ID_TV_MESSAGE = 1;

    public UpdateAppPopup() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // in this class it closes only through onClick.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentTheme);
        setCancelable(false);
    }

    /**
     * The size goes into the arguments bundle rather than constructor parameters because a
     * fragment keeps its arguments when it is re-created. onCreateView, onResume and initViews all
     * read the "width" and "height" keys, so the key strings must stay identical.
     */
    public static UpdateAppPopup newInstance(int width, int height) {
        UpdateAppPopup frag = new UpdateAppPopup();
        Bundle args = new Bundle();
        args.putInt("width", width);
        args.putInt("height", height);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DialogView view = new DialogView(this);
        view.initViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set in onResume, when the dialog's window exists, and it uses the
        // same stored pixels the layout was built from.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = getArguments().getInt("height");
        params.width = getArguments().getInt("width");
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        GamePlayActivity.playSound(Constants.SOUND_CLICK);
        // The header image also uses this listener but gets no id, so a click on it only plays the
        // sound and matches no case.
        switch (v.getId()) {
            case ID_IV_OK:
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // getView() is null when no view was created; the drawables are unbound before
        // super.onDestroyView() runs.
        if (getView() != null) {
            Utilities.unbindDrawables(getView());
        }
        super.onDestroyView();
    }

    /**
     * Root layout holding one container that is sized to the scaled design and centred
     * horizontally.
     */
    private static class DialogView extends RelativeLayout {
        private float wRatio;
        private float hRatio;
        UpdateAppPopup fragment;

        public DialogView(UpdateAppPopup frag) {
            super(frag.getActivity());
            fragment = frag;
        }

        public void initViews() {

            // Example: height 1046 and width 1920 give wNew = 1046 * 840 / 523 = 1680, marginLeft
            // = (1920 - 1680) / 2 = 120 and both ratios 2.0. A width below wNew makes marginLeft
            // negative.
            int hNew = fragment.getArguments().getInt("height");
            float wOriginal, hOriginal;
            wOriginal = 840f;
            hOriginal = 523f;
            float wNew = (hNew * wOriginal) / hOriginal;
            float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2f;
            // These ratios must be set before any getParamsForFragment call. They are equal up to
            // float rounding because wNew keeps the design aspect ratio.
            wRatio = wNew / wOriginal;
            hRatio = hNew / hOriginal;

            RelativeLayout parent = new RelativeLayout(fragment.getActivity());
            LayoutParams paramsParent = new LayoutParams((int) wNew, hNew);
            paramsParent.setMargins((int) (marginLeft), 0, 0, 0);
            parent.setLayoutParams(paramsParent);
            addView(parent);

            // background
            ImageView themeBg = new ImageView(fragment.getActivity());
            // Design box 840x573 at the origin, scaled like every child; FIT_CENTER keeps the
            // drawable's aspect ratio inside that box.
            themeBg.setLayoutParams(getParamsForFragment(840, 573, 0, 0));
            themeBg.setImageDrawable(getResources().getDrawable(R.drawable.connection_lost_bg));
            themeBg.setScaleType(ScaleType.FIT_CENTER);
            parent.addView(themeBg);

            // header
            ImageView ivHeader = new ImageView(fragment.getActivity());
            ivHeader.setLayoutParams(getParamsForFragment(281, 55, 185, 25));
            ivHeader.setImageDrawable(getResources().getDrawable(
                    R.drawable.update_header));
            ivHeader.setScaleType(ScaleType.FIT_CENTER);
            ivHeader.setOnClickListener(fragment);
            parent.addView(ivHeader);

            // message
            TextView textView = new TextView(fragment.getActivity());
            // The text size comes from a dimension resource in pixels and is not scaled by the
            // ratios, unlike the box around it.
            textView.setLayoutParams(getParamsForFragment(690, 255, 75, 125));
            textView.setId(ID_TV_MESSAGE);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.connection_lost_msg_text_size));
            textView.setText(getResources().getString(R.string.update_string));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            parent.addView(textView);

            // OK button
            ImageView ivRetryBtn = new ImageView(fragment.getActivity());
            // With ratio 2.0 this becomes a 564x134 box at left 562, top 812.
            ivRetryBtn.setLayoutParams(getParamsForFragment(282, 67, 281, 406));
            ivRetryBtn.setId(ID_IV_OK);
            ivRetryBtn.setImageDrawable(Utilities.getDrawableSelector(
                    fragment.getActivity(), "login_account_popup_ok_btn"));
            ivRetryBtn.setScaleType(ScaleType.FIT_CENTER);
            ivRetryBtn.setOnClickListener(fragment);
            parent.addView(ivRetryBtn);
        }

        public LayoutParams getParamsForFragment(int width, int height,
                                                 int leftMargin, int topMargin) {
            // The int casts truncate, so each scaled value can be up to one pixel short; for
            // example, 55 * 1.5 = 82.5 becomes 82.
            LayoutParams params = new LayoutParams(
                    (int) (width * wRatio),
                    (int) (height * hRatio));
            params.setMargins((int) (leftMargin * wRatio), (int) (topMargin * hRatio), 0, 0);
            return params;
        }
    }
}
