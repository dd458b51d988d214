/*
 * An EditText that applies one of three asset fonts, chosen by the FontStyle layout attribute,
 * when it is built from XML. When built in code, it keeps the typeface its superclass set up.
 */
package com.garlano.zapcontact.lite.uc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garlano.zapcontact.lite.R;

public class MyEditView extends EditText {
    public MyEditView(Context context) {
        super(context);
        applyFontStyle(null);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontStyle(attrs);
    }

    public MyEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontStyle(attrs);
    }

    private void applyDefaultFont() {
        if (!isInEditMode()) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Condensed.ttf");
            setTypeface(typeface);
        }
    }

    /**
     * Maps 1, 2 and 3 to Ubuntu-R, Ubuntu-M and Quando-Regular. Any other number leaves typeface
     * null, which is still passed to setTypeface. Null attributes skip everything, including
     * obtaining the TypedArray.
     */
    public void applyFontStyle(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontStyle);
            // An unset attribute reads as 0, giving a null typeface.
            int fontStyle = array.getInt(R.styleable.FontStyle_FontStyle, 0);
            Typeface typeface = null;
            switch (fontStyle) {
                case 1:
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-R.ttf");
                    break;

                case 2:
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-M.ttf");
                    break;

                case 3:
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Quando-Regular.ttf");
                    break;
            }
            setTypeface(typeface);
            // Recycled last, after the value is read, because a recycled TypedArray must not be
            // read again.
            array.recycle();
        }
    }
}
