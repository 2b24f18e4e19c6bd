// Stand-in for the pushad referral library class of that name: the referral keys (the store referrer's utm fields).
package com.pushad.advertiser;

public class ReferralReceiver {
    public static final String[] REFERRAL_KEYS = {
        "utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"
    };
}
