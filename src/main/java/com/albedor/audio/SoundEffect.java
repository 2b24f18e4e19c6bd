package com.albedor.audio;

import com.albedor.core.AudioSettings;
import com.badlogic.gdx.audio.Sound;

/** Plays a sound effect at a fixed volume when sound is enabled. */
public final class SoundEffect {
    public Sound sound;
    private float volume;

    public SoundEffect(Sound sound, float volume) {
        this.sound = sound;
        this.volume = volume;
    }

    /**
     * Plays nothing while sound is off. Final volume is global times own, for example 0.5 × 0.6 =
     * 0.3.
     */
    public final void play() {
        if (AudioSettings.soundOn) {
            sound.play(AudioSettings.volume * volume);
        }
    }
}
