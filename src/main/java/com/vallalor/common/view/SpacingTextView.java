/*
 * Widens the gaps between characters by inserting a no-break space after each character, except
 * between two ASCII letters. Those spacers are then scaled horizontally by a factor derived from
 * spacing. setText and setSpacing both store their input and call rebuildText, which builds the
 * spaced string and hands it to the superclass as spannable text. getText returns the unspaced
 * text last set, not what is displayed.
 */
package com.vallalor.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpacingTextView extends AppCompatTextView {
    private float spacing = 0.0f;// default value
    private CharSequence text;

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void rebuildText() {
        // Nothing is rebuilt until text has been set; spacing alone changes nothing on screen.
        if (text == null)
            return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            builder.append(text.charAt(i));
            // The pre-increment moves i to the next character before the test, which then looks at
            // the pair just written and the one to come. A spacer is added unless both are
            // letters. So "ab" stays together, "a1" becomes a, spacer, 1, and non-Latin characters
            // are each separated. No spacer follows the last character.
            if (++i < text.length() && (!isLetterString("" + text.charAt(i - 1)) || !isLetterString("" + text.charAt(i))))
                builder.append("\u00A0");
        }
        SpannableString finalText = new SpannableString(builder.toString());
        // A single character gets no spacer, so no span is set.
        if (builder.toString().length() > 1) {
            // Scales the inserted spacers. Factor is (spacing + 1) / 10: spacing 0 gives 0.1,
            // spacing 9 gives 1.0.
            for (int i = 1; i < builder.toString().length(); i++) {
                if (builder.charAt(i) == '\u00A0')
                    finalText.setSpan(new ScaleXSpan((spacing + 1.0f) / 10.f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, TextView.BufferType.SPANNABLE);
    }

    public static boolean isLetterString(String str) {
        // It is called with one character here. Because the pattern allows zero characters, it
        // also returns true for an empty string.
        return str.matches("^[a-zA-Z]*");
    }

    public float getSpacing() {
        return this.spacing;
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        rebuildText();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // The raw text is kept so that getText and later setSpacing calls work from the unspaced
        // original, not from the display string with spacers.
        this.text = text;
        rebuildText();
    }
}
