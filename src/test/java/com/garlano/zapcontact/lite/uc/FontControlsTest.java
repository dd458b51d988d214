/*
 * Inflates the app's layouts and checks that each custom text control sets its typeface from the
 * layout's FontStyle attribute. The typeface is read back as the asset font path stored by
 * Robolectric's legacy typeface shadow. A control without the attribute keeps no typeface. A
 * second test checks that ActionEditText keeps the action key on a multi-line field, while a plain
 * multi-line field does not.
 */
package com.garlano.zapcontact.lite.uc;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garlano.zapcontact.lite.Fixtures;
import com.garlano.zapcontact.lite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FontControlsTest extends Fixtures {

    private View inflate(int layout) {
        // A null parent inflates the layout as a detached tree, which is enough to read the views'
        // typefaces.
        return LayoutInflater.from(app).inflate(layout, null);
    }

    private static String font(View root, int id) {
        return font(root.findViewById(id));
    }

    private static String font(View view) {
        // The shadow's family name is the asset path the typeface was created from, such as
        // fonts/Ubuntu-R.ttf.
        Typeface typeface = ((TextView) view).getTypeface();
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    @Test
    public void eachControlTakesItsTypefaceFromTheLayoutsFontStyle() {
        View dialog = inflate(R.layout.confirmation_dialog);
        assertEquals("fonts/Ubuntu-M.ttf", font(dialog, R.id.txtHeaderAlert));
        assertEquals("fonts/Ubuntu-R.ttf", font(dialog, R.id.txtMessage));
        View profileTypes = inflate(R.layout.profile_dialog);
        assertTrue(profileTypes.findViewById(R.id.ctParty) instanceof CustomCheckedTextView);
        assertEquals("fonts/Ubuntu-M.ttf", font(profileTypes, R.id.ctParty));
        View fields = inflate(R.layout.private_fields);
        assertTrue(fields.findViewById(R.id.etName) instanceof MyEditView);
        assertEquals("fonts/Ubuntu-R.ttf", font(fields, R.id.etName));
        assertTrue(fields.findViewById(R.id.etHomeAddress) instanceof ActionEditText);
        assertEquals("fonts/Ubuntu-R.ttf", font(fields, R.id.etHomeAddress));

        ViewGroup splash = (ViewGroup) inflate(R.layout.splash);
        // The first child of the splash layout is taken by position because the check needs no id.
        assertEquals("the application's name", "fonts/Quando-Regular.ttf", font(splash.getChildAt(0)));

        // An attribute set with no attributes means no FontStyle, so the control leaves
        // getTypeface at null.
        CustomTextView unstyled = new CustomTextView(app, Robolectric.buildAttributeSet().build());
        assertNull("no FontStyle leaves the default typeface", unstyled.getTypeface());
    }

    @Test
    public void actionEditTextShowsTheActionKeyOnAMultiLineField() {
        View fields = inflate(R.layout.private_fields);
        TextView address = fields.findViewById(R.id.etHomeAddress);
        TextView comment = fields.findViewById(R.id.etComment);
        // The address field is multi-line, so the platform would normally add the no-enter-action
        // flag.
        assertTrue((address.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);

        EditorInfo addressInfo = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo. ActionEditText clears the no-enter-action
        // flag, so the keyboard shows the Next action instead of a new line.
        address.onCreateInputConnection(addressInfo);
        assertEquals(0, addressInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        assertEquals(EditorInfo.IME_ACTION_NEXT, addressInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
        EditorInfo commentInfo = new EditorInfo();
        comment.onCreateInputConnection(commentInfo);
        // The comment field is a multi-line field without that override, so the flag stays set and
        // Enter inserts a line.
        assertTrue("a plain multi-line field keeps Enter", (commentInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0);
    }
}
