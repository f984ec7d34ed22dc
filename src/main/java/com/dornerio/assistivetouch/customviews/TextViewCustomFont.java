/*
 * A plain AppCompatTextView with only the XML constructor, so it can be inflated from layouts but
 * not built in code from a context alone.
 */
package com.dornerio.assistivetouch.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The settings rows' text view. There is no font file to load, so it keeps the theme's font.
 */
public class TextViewCustomFont extends AppCompatTextView {
    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
