/*
 * Full-screen fades used as steps of a scene change: each step owns a ShapeRenderer and a
 * TransitionState, and apply draws one scene, then covers the screen with a black rectangle whose
 * alpha follows getProgress. The sequence playing a step advances its state; apply only reads it.
 * FadeOut draws the next scene under a cover fading from opaque to clear and pauses all scenes,
 * while FadeIn draws the previous scene under a darkening cover and resumes them.
 */
package com.b.h.b;

import com.albedor.core.GameScene;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.utils.Disposable;

public final class Transitions
{
	public static class Transition implements Disposable
	{
		public ShapeRenderer	renderer	= new ShapeRenderer();

		/**
		 * Read once at creation, so the cover keeps this size after a resize.
		 */
		public final float		width		= Gdx.graphics.getWidth();
		public final float		height		= Gdx.graphics.getHeight();

		TransitionState			state		= new TransitionState();

		public Transition(float duration)
		{
			state.duration = duration;
			state.elapsed = 0;
			state.finished = false;
		}

		public void apply(GameScene first, GameScene second)
		{

		}

		protected final float getProgress()
		{
			// A zero duration counts as complete instead of dividing by zero.
			return state.duration == 0 ? 1 : state.elapsed / state.duration;
		}

		@Override
		public void dispose()
		{
			renderer.dispose();
		}
	}

	public static final class FadeOut extends Transition
	{
		Color	color	= new Color();

		public FadeOut(float duration)
		{
			super(duration);
		}

		@Override
		public final void apply(GameScene previous, GameScene next)
		{
			next.draw(Gdx.graphics.getDeltaTime());
			color.set(0, 0, 0, 1 - getProgress());
			Gdx.gl.glEnable(GL20.GL_BLEND);
			renderer.setColor(color);
			renderer.begin(ShapeType.Filled);
			renderer.rect(0, 0, width, height);
			renderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			GameScene.pauseAll();
		}
	}

	public static final class FadeIn extends Transition
	{
		Color	color	= new Color();

		public FadeIn(float duration)
		{
			super(duration);
		}

		@Override
		public final void apply(GameScene previous, GameScene next)
		{
			previous.draw(Gdx.graphics.getDeltaTime());
			color.set(0, 0, 0, getProgress());
			Gdx.gl.glEnable(GL20.GL_BLEND);
			renderer.setColor(color);
			renderer.begin(ShapeType.Filled);
			renderer.rect(0, 0, width, height);
			renderer.end();
			Gdx.gl.glDisable(GL20.GL_BLEND);
			GameScene.resumeAll();
		}
	}
}
