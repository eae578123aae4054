/*
 * TextView that applies a typeface loaded from the bundled asset nimbuss.ttf. It is set in all
 * three constructors, so views inflated from XML and views built in code both get it.
 */
package com.zalrizo.personalmobileradiolite.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LabelsTextView extends TextView {

    public LabelsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public LabelsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LabelsTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // A new Typeface is created from assets for every instance.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "nimbuss.ttf");        
        setTypeface(tf);
    }
	
}
