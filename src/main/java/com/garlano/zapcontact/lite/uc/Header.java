/*
 * A RelativeLayout that inflates R.layout.header into itself when constructed, and exposes its
 * title text and menu image as public fields for callers to set.
 */
package com.garlano.zapcontact.lite.uc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlano.zapcontact.lite.R;

/**
 * Header view with a title and a menu icon.
 */
public class Header extends RelativeLayout {

    public ImageView menuIcon;

    public TextView title;

    private Context context;

    public Header(Context context) {
        super(context);
        this.context = context;
        inflateViews();

    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateViews();
    }

    public void inflateViews() {
        // With attachToRoot set to true, inflate returns this Header, so the lookups below search
        // the inflated children. A layout without either id leaves that field null.
        View view = LayoutInflater.from(context).inflate(R.layout.header, this, true);
        title = (TextView) view.findViewById(R.id.txtTitle);
        menuIcon = (ImageView) view.findViewById(R.id.imgMenuIcon);
    }

}
