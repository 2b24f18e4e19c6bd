/*
 * Wraps a libGDX Music track that always loops and is started or paused on each updatePlayback
 * call according to AudioSettings, with the isSoundEffect flag choosing whether musicOn or soundOn
 * gates it. The stored volume is clamped to 0..maxVolume and multiplied by the global
 * AudioSettings.volume before it reaches the track, so callers poll updatePlayback to pick up
 * setting changes.
 */
package com.albedor.audio;

import com.albedor.core.AudioSettings;
import com.badlogic.gdx.audio.Music;

/** Looping music whose volume follows the global audio settings. */
public final class FadingMusic {
    public Music music;
    private float fadeStep = 0.01f;
    private float maxVolume;
    private float currentVolume;
    private boolean isSoundEffect;

    public FadingMusic(Music music, float maxVolume) {
        this.music = music;
        this.maxVolume = maxVolume;
        currentVolume = this.maxVolume;

        music.setLooping(true);
        try {
            // The raw maxVolume is applied here without the global volume factor, which first
            // takes effect on updatePlayback; exceptions from the track are printed and not
            // rethrown.
            music.setVolume(maxVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        music.stop();
    }

    public final void updatePlayback() {
        if (!isSoundEffect) {
            if (AudioSettings.musicOn) {
                applyVolume(currentVolume);
                if (!music.isPlaying()) music.play();
            } else if (music.isPlaying()) music.pause();
        } else {
            if (AudioSettings.soundOn) {
                applyVolume(currentVolume);
                if (!music.isPlaying()) music.play();
            } else if (music.isPlaying()) music.pause();
        }
    }

    public final boolean isPlaying() {
        return music.isPlaying();
    }

    private void applyVolume(float volume) {
        // Example: maxVolume 0.8 and a request of 1.2 stores 0.8, and with AudioSettings.volume
        // 0.5 the track receives 0.4.
        if (volume < 0.0f) volume = 0.0f;
        else if (volume > maxVolume) volume = maxVolume;
        currentVolume = volume;

        try {
            music.setVolume(currentVolume * AudioSettings.volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
