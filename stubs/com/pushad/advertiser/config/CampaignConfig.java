// Stand-in for the pushad referral library class of that name: the campaign name sent with store links.
package com.pushad.advertiser.config;

public class CampaignConfig {
    public static String campaign = "default";
}
