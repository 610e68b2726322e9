/*
 * Shows a frameless loading indicator that the user cannot cancel: an animated image sized to the
 * dialog height and centred horizontally within the given width. newInstance stores width and
 * height in the arguments. onCreateView passes the height into DialogView.initViews, which starts
 * the animation. onResume resizes the dialog window to the stored size. Because
 * setCancelable(false) blocks user dismissal, the code that shows it must also dismiss it.
 */
package com.tormemex.blackjack.popups;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tormemex.blackjack.R;
import com.tormemex.blackjack.util.Utilities;

public class WaitPopup extends DialogFragment {

    public WaitPopup() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FragmentThemeWithoutAnim);
        // Back presses and outside touches do not close this dialog.
        setCancelable(false);
    }

    public static WaitPopup newInstance(int width, int height) {
        WaitPopup frag = new WaitPopup();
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
        view.initViews(getArguments().getInt("height"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Uses the same stored size as the layout, so the image's centring margin matches the
        // window width.
        params.height = getArguments().getInt("height");
        params.width = getArguments().getInt("width");
        window.setAttributes(params);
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

    private static class DialogView extends RelativeLayout {
        WaitPopup fragment;

        public DialogView(WaitPopup frag) {
            super(frag.getActivity());
            fragment = frag;
        }

        /**
         * The design box is square (100x100), so wNew equals hNew. For example, height 200 and
         * width 1080 give a 200x200 image with a left margin of (1080 - 200) / 2 = 440.
         */
        public void initViews(int hNew) {

            float wOriginal, hOriginal;
            wOriginal = 100f;
            hOriginal = 100f;
            float wNew = (hNew * wOriginal) / hOriginal;
            float marginLeft = (fragment.getArguments().getInt("width") - wNew) / 2f;

            ImageView bar = new ImageView(fragment.getActivity());
            // The cast throws ClassCastException if the utility returns a drawable of another
            // type; start() is called before the view is attached.
            AnimationDrawable drawable = (AnimationDrawable) Utilities
                    .getAnimationDrawable(fragment.getActivity(),"splash_loader", 12,100,false);
            LayoutParams paramsBar = new LayoutParams((int) (wNew), hNew);
            paramsBar.setMargins((int) (marginLeft), 0, 0, 0);
            bar.setLayoutParams(paramsBar);
            bar.setImageDrawable(drawable);
            drawable.start();
            addView(bar);
        }
    }
}
