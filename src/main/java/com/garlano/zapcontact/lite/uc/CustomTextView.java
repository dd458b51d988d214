/*
 * A TextView that takes its font from the FontStyle attribute in its layout XML, using the same
 * mapping of 1 to 3 onto bundled asset fonts as the other views in this package.
 */
package com.garlano.zapcontact.lite.uc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garlano.zapcontact.lite.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyFontStyle(null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontStyle(attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontStyle(attrs);
    }

    /**
     * A view built in code passes null here and keeps the typeface its superclass set. With
     * attributes, a style outside 1 to 3 gives setTypeface(null). A font path that is absent from
     * assets makes createFromAsset throw while the layout is inflated.
     */
    public void applyFontStyle(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontStyle);
            // An unset attribute reads as 0.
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
            array.recycle();
        }
    }
}
