package com.albedor.input;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.SnapshotArray;

/** The game's input multiplexer, with its processors open to the scenes. */
public final class InputRouter extends InputMultiplexer {
    public final SnapshotArray<InputProcessor> processors = getProcessors();
}
