/*
 * Shows text through the emoji parser: each non-empty value given to setText is converted by
 * EmojiParser's toSpannableBig before it reaches the base EditText. Null or empty text is passed
 * through unchanged.
 */
package com.avoscloud.leanchatlib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.telvara.tatalib.c.EmojiParser;

public class EmotionEditText extends EditText {

    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text skips the parser, so clearing the field never calls toString on null.
        if (!TextUtils.isEmpty(text)) {
            super.setText(EmojiParser.getInstance().toSpannableBig(getContext(), text.toString()), type);
        } else super.setText(text, type);
    }
}
