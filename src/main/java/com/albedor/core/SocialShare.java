/*
 * Platform hooks for social login, message sharing, score posting, invites and opening URLs, with
 * an enum naming the share targets.
 */
package com.albedor.core;

public interface SocialShare {
    enum SharePlatform {FACEBOOK, MESSENGER, TWITTER, GMAIL, GOOGLE_PLUS, WHATS_APP}

    void login();

    void logout();

    boolean isLoggedIn();

    void shareMessage(boolean fbOnly, String s);

    void postScore(int score);

    boolean isAvailable();

    void openUrl(String redirectUrl);

    void showInvite();
}
