package com.melneren.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws and measures the spanned text with the given Typeface, for the navigation drawer's titles.
 */
public class CustomTypefaceNavigationDrawer extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceNavigationDrawer(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(newType);
    }
}
