/*
 * Scales sizes and margins from a 1024x768 reference layout to this view's measured size, and
 * loads color state lists from XML resources. Until onSizeChanged has run, both screen fields are
 * 0, so every adjusted value and layout param comes out as 0.
 */
package com.tormemex.blackjack.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.tormemex.blackjack.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AbstractRelativeLayout extends RelativeLayout {
    protected int screenHeight;
    protected int screenWidth;

    public AbstractRelativeLayout(Context context) {
        super(context);

        // Lets child views draw outside this layout's bounds.
        setClipChildren(false);
    }

    public int getAdjustedValue(int value, boolean isWidth) {
        int newValue;

        // scale from the 1024x768 reference layout
        if (isWidth) {
            // Integer division truncates, e.g. screenWidth 1280 and value 100 give 128000 / 1024 =
            // 125.
            newValue = (screenWidth * value) / 1024;
        } else {
            newValue = (screenHeight * value) / 768;
        }

        return newValue;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The longer side is always stored as width, so w=800, h=1280 gives screenWidth 1280 and
        // screenHeight 800, whatever the orientation.
        if (w < h) {
            screenHeight = w;
            screenWidth = h;
        } else {
            screenHeight = h;
            screenWidth = w;
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    public RelativeLayout.LayoutParams getParamsRelative(int width, int height, int leftMargin,
            int topMargin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getAdjustedValue(width,
                true), getAdjustedValue(height, false));

        // Only the left and top margins are scaled; right and bottom stay 0.
        lp.setMargins(getAdjustedValue(leftMargin, true), getAdjustedValue(topMargin, false), 0, 0);

        return lp;
    }

    protected ColorStateList getColorStateList() {
        ColorStateList colorStateList = null;
        try {
            colorStateList = ColorStateList.createFromXml(getResources(),
                    getResources().getXml(R.drawable.color_selector_black));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when the resource is missing or cannot be parsed, so callers must handle null.
        return colorStateList;
    }

    protected ColorStateList getTintColor(int resourceId) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = ColorStateList.createFromXml(getResources(),
                    getResources().getXml(resourceId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null on the same failures as getColorStateList.
        return colorStateList;
    }
}
