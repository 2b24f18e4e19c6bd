package com.b.h.b;

import com.albedor.core.GameScene;
import com.b.h.b.Transitions.Transition;

import java.util.ArrayList;

/**
 * Scene that plays steps in order over first, then switches to second. Timing comes from draw's
 * delta, not from update.
 */
public final class TransitionSequence extends GameScene
{
	GameScene						first, second;
	ArrayList<Transition>			steps;
	int								index;

	public TransitionSequence(GameScene previous, GameScene next, ArrayList<Transition> steps)
	{
		this.first = previous;
		this.second = next;
		this.steps = steps;
		index = 0;
	}

	@Override
	public final void update(float delta)
	{

	}

	@Override
	public final void draw(float delta)
	{
		// An empty list switches at once. Steps are never reset here, so an already finished step
		// is passed in one frame.
		if (index >= steps.size())
		{
			game.setScreen(second);
		}
		else
		{
			TransitionState state = steps.get(index).state;
			// advance the step unless it has finished
			if (!state.finished)
			{
				// update elapsed
				state.elapsed += delta;
				// check for finish
				if (state.elapsed >= state.duration)
				{
					// Clamping keeps getProgress at most 1. The step is still applied once at full
					// progress before index advances.
					state.elapsed = state.duration;
					state.finished = true;
				}
			}
			// now really apply transition
			steps.get(index).apply(first, second);
			// handle completed step
			if (steps.get(index).state.finished) index++;
		}
	}

	@Override
	public final void onPause()
	{

	}

	@Override
	public final void onResume()
	{

	}

	@Override
	public final void onDispose()
	{
		// The sequence is done once the game moves on from it, so its steps release their renderers.
		for (Transition step : steps) step.dispose();
	}

	@Override
	public final boolean back()
	{
		return false;
	}

	@Override
	public final boolean touchDown(int pointer)
	{
		return false;
	}

	@Override
	public final boolean touchUp(int pointer)
	{
		return false;
	}

	@Override
	public final boolean touchDragged(int pointer)
	{
		return false;
	}

	@Override
	public final void clearInputProcessors()
	{
		super.clearInputProcessors();
	}

	@Override
	public final boolean isInputEnabled()
	{
		return second.isInputEnabled();
	}

	@Override
	public final boolean isVisible()
	{
		return second.isVisible();
	}
}
