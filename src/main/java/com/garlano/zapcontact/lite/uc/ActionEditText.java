/*
 * An EditText that, when built from XML, takes one of three asset fonts from the integer FontStyle
 * attribute. It also clears the no-enter-action flag on each input connection it creates.
 */
package com.garlano.zapcontact.lite.uc;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.garlano.zapcontact.lite.R;

public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontStyle(attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFontStyle(attrs);
    }

    /**
     * Values 1, 2 and 3 load Ubuntu-R, Ubuntu-M and Quando-Regular from the app assets, and a
     * missing font file makes createFromAsset throw during construction. Null attributes leave the
     * typeface as it is.
     */
    public void applyFontStyle(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.FontStyle);
            // An unset attribute reads as 0, which, like any value outside 1 to 3, leaves typeface
            // null.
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
            // Recycled only after the value has been read.
            array.recycle();
        }
    }
    // Let the keyboard show the editor action instead of a plain enter key.
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // This runs after the super call has filled outAttrs, so the flag is cleared even when
        // imeOptions in XML set it: actionDone|flagNoEnterAction becomes plain actionDone.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

}
