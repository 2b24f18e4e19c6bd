// Stand-in for the Google Play services class of that name (the +1 button): an empty View.
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {
    public PlusOneButton(Context context) {
        super(context);
    }

    /**
     * Ignored; no URL is bound.
     */
    public void initialize(String url, int activityRequestCode) {
    }
}
