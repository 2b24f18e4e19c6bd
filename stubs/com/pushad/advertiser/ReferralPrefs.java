// Stand-in for the pushad referral library class of that name: the stored install referral, which nothing fills here.
package com.pushad.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

public class ReferralPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public ReferralPrefs(Context context) {
        prefs = context.getSharedPreferences("referral", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
