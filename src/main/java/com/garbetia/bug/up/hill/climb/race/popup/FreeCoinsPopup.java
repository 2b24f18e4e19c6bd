/*
 * Shows a full-screen reward overlay: a tinted background, up to 25 coin sprites scattered at
 * random that fade in, a count label, a title label and an OK button. showWithCoins(true, n) fills
 * the labels and sprites, starts the fade-in, moves the widget to the front and hides the ad
 * banners and the +1 button. update moves fadeProgress toward 1 while fading in. The OK button or
 * back starts a fade-out, and when that reaches 0 the widget deactivates through
 * showWithCoins(false, 0). layout must run before showing, since the coin bounds come from its
 * half sizes.
 */
package com.garbetia.bug.up.hill.climb.race.popup;

import com.albedor.core.GameScene;
import com.albedor.core.Widget;
import com.albedor.ui.ImageButton;
import com.albedor.ui.Label;
import com.albedor.layout.StageView;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.garbetia.bug.up.hill.climb.race.GameAssets;
import com.garbetia.bug.up.hill.climb.race.GameSettings;

import java.util.ArrayList;

public final class FreeCoinsPopup extends Widget {
    /**
     * Stored by layout and used by showWithCoins to bound the coin positions.
     */
    float halfWidth, halfHeight;
    CoinSpriteSet coins;
    private int coinCount = 10;
    private Sprite background;
    private ImageButton closeButton;
    private Label coinLabel;

    public Label freeCoinsLabel;

    /**
     * Every place that sets one of these flags clears the other. fadeProgress climbs from 0 to 1
     * while fadingIn is set and falls back while fadingOut is set.
     */
    boolean fadingIn, fadingOut;
    private float fadeProgress;


    public FreeCoinsPopup() {
        background = new Sprite(GameAssets.instance.rateMask);
        background.setColor(34 / 255f, 130 / 255f, 120 / 255f, 1);
        closeButton = new ImageButton(GameAssets.instance.gameOkIcon,"");
        closeButton.enableInput();

        closeButton.setOffset(0,150f);

        // The 10 is only the text until showWithCoins sets the real count.
        coinLabel = new Label(GameAssets.instance.buyFont, coinCount + " free Coins");

        freeCoinsLabel=new Label(GameAssets.instance.buyFont,"Free Coins");

        // The constructor lays out on the virtual size, so halfWidth and halfHeight are set before
        // any showWithCoins call.
        layout(GameScene.virtualSize.width / 2f, GameScene.virtualSize.height / 2f);
    }

    public void layout(float halfWidth, float halfHeight) {
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;

        background.setSize(
                2 * halfWidth,
                2 * halfHeight);

        StageView.align(closeButton, StageView.Align.CENTER, StageView.Align.BOTTOM,
                halfWidth,
                halfHeight);

        StageView.align(coinLabel, StageView.Align.CENTER, StageView.Align.BOTTOM,
                halfWidth,
                halfHeight, 0,  70f);

        StageView.align(freeCoinsLabel, StageView.Align.CENTER, StageView.Align.TOP,
                halfWidth,
                halfHeight, 0, -30f);
    }

    @Override
    public void update(float delta) {
        // Example: fading in with deltas of 0.5, progress goes to 0.5, then to 1.0, where it is
        // clamped and fadingIn is cleared. The fade spans a total delta of 1.
        if (active) {
            if (fadingIn) {
                fadeProgress += delta;
                if (fadeProgress >= 1) {
                    fadeProgress = 1;
                    fadingIn = false;
                }
            }
            if (fadingOut) {
                fadeProgress -= delta;
                if (fadeProgress <= 0) {
                    fadeProgress = 0;
                    this.fadingOut = false;
                    // When the fade out reaches 0, the popup hides itself and restores the banners and the +1 button.
                    showWithCoins(false, 0);
                }
            }
        }
    }

    @Override
    public void draw(float delta) {
        if (active) {

            background.draw(batch);

            // Only the coin sprites take this opacity. The background and labels are drawn without
            // it.
            float opacity = Math.max(0, fadeProgress);
            for (Sprite s : coins.sprites) {
                s.draw(batch, opacity);
            }



            coinLabel.draw(batch);

            freeCoinsLabel.draw(batch);

            // The OK button is left undrawn during the fade-out, matching the touch handlers that
            // ignore input then.
            if (fadingOut) {
                return;
            }

            closeButton.draw(batch);

        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDispose() {
    }

    @Override
    public boolean back() {
        // Consumes back whenever active, even during a fade-out already under way. Progress keeps
        // falling from where it is.
        if (active) {
            fadingOut = true;
            fadingIn = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean touchDown(int pointer) {
        // Touches are consumed while active and not fading out, so nothing beneath receives them.
        if (active && !fadingOut) {

            // touchDown only plays the click. The close starts on touchUp.
            if(closeButton.touchDown(touchPoint.x, touchPoint.y, pointer))
            {
                GameAssets.instance.clickSound.play();
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean touchDragged(int pointer) {
        if (active && !fadingOut) {

            if (closeButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int pointer) {
        if (active && !fadingOut) {

            // The release starts the fade-out, and the touch is consumed whether or not it hit the
            // button.
            if (closeButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                    fadingOut = true;
                    fadingIn = false;

            }

            return true;
        }
        return false;
    }

    @Override
    public void setActive(boolean active) {
        // Routes through showWithCoins with 0 coins, so activating this way shows a label of 0
        // free Coins and no coin sprites.
        showWithCoins(active, 0);
    }

    public void showWithCoins(boolean active, int numCoins) {
        this.active = active;
        if (this.active) {

            // The label takes the uncapped count, and only the sprite count is capped. For
            // example, 40 reads 40 free Coins but draws 25 sprites.
            this.coinCount = numCoins;



            coinLabel.setText(coinCount + " free Coins");

            if (coinCount > 25)
                coinCount = 25; // cap the number of coin sprites drawn



            // Sprites land at x from 100 to 2*halfWidth - 100 and y from 170 to 2*halfHeight - 90.
            // With halfWidth 427, x runs from 100 to 754.
            coins = new CoinSpriteSet(coinCount, 2 * halfWidth - 100f, 2 * halfHeight - 90f);


            //fade in
            this.fadingIn = true;
            this.fadingOut = false;
            this.fadeProgress = 0f;


            game.getStage().moveToFront(this);
            // The banners and the +1 button are hidden while the popup is shown.
            refreshButtons();

        } else {
            // The banners and the +1 button are restored only when the other popup view is not active.
            if (!GameAssets.instance.popupView.isVisible())
                refreshButtons();
        }
    }

    /**
     * Reads active after showWithCoins has set it, so showing passes false to hide the banners and
     * the +1 button, and hiding passes true.
     */
    private void refreshButtons() {
        GameSettings.ensureInstance();
        GameSettings.instance.adController.showBanner(!active, "");
        GameSettings.ensureInstance();
        GameSettings.instance.adController.setPlusOneVisible(!active);
    }

    private final class CoinSpriteSet {

        ArrayList<Sprite> sprites;

        /**
         * Each sprite is a new Sprite on the same coin region. numCoins of 0 gives an empty list,
         * so nothing is drawn.
         */
        public CoinSpriteSet(int numCoins, float maxx, float maxy) {
            sprites = new ArrayList<Sprite>();
            for (int i = 0; i < numCoins; i++) {
                Sprite s = new Sprite(GameAssets.instance.coinRegionSprite);
                s.setPosition(MathUtils.random(100, maxx), MathUtils.random(170, maxy));
                sprites.add(s);
            }
        }

    }
}
