/*
 * A text label measured with a GlyphLayout whenever its text changes, so width and height are
 * ready for StageView's centring. Its position is the top-left corner passed to BitmapFont.draw.
 * An optional icon is placed against the text's bottom-left corner on each draw.
 */
package com.albedor.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

/** A line of text drawn from its top-left position, with an optional icon beside it. */
public class Label {
    public BitmapFont font;
    public String text;
    public Vector2 position = new Vector2();
    public float width;
    public float height;
    public Sprite icon;
    public Vector2 iconOffset = new Vector2();
    private final GlyphLayout layout = new GlyphLayout();

    public Label(BitmapFont font, String text) {
        this.font = font;
        setText(text);
    }

    public Label(String text) {
        // Each label made this way gets its own new default BitmapFont.
        this(new BitmapFont(), text);
    }

    /** Measures the new text again; the position is kept. */
    public void setText(String text) {
        // Measuring at the same moment the text is stored keeps width and height in step with it;
        // the position is not touched.
        layout.setText(font, text);
        this.text = text;
        width = layout.width;
        height = layout.height;
    }

    public void setIcon(Sprite sprite) {
        this.icon = sprite;
    }

    public void setIconOffset(float x, float y) {
        iconOffset.set(x, y);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    /**
     * The icon follows the position on every draw, because tweens move labels. Its offset is
     * taken from the text's bottom-left corner, so that it stands beside the text.
     */
    public void draw(SpriteBatch batch) {
        if (icon != null) {
            // position.y - height is the text's bottom edge, because the label's y is its top.
            icon.setPosition(position.x + iconOffset.x, position.y - height + iconOffset.y);
            icon.draw(batch);
        }
        // The icon is drawn first, so the text appears over it where they overlap.
        font.draw(batch, text, position.x, position.y);
    }
}
