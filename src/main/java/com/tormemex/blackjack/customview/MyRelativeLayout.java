package com.tormemex.blackjack.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.RelativeLayout;

/**
 * <b>Description :</b> This custom layout is used to prevent the touch events
 * from redirecting to background if view is making operations.
 */
public class MyRelativeLayout extends RelativeLayout {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public MyRelativeLayout(Context context) {
        super(context);

        // Motion event splitting was added in Honeycomb, so the call is skipped on older API
        // levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setMotionEventSplittingEnabled(false); // stop touch events from
                                                   // redirecting to background
    }

}
