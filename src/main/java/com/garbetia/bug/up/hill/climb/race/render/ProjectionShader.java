/*
 * Holds an orthographic projection the size of the screen in pixels, and binds a shader for
 * drawing. begin() uses customShader when it is non-null at call time and the SpriteBatch default
 * shader otherwise. It then loads the combined matrix and the texture unit into the shader, so
 * customShader must be set before begin() is called.
 */
package com.garbetia.bug.up.hill.climb.race.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public final class ProjectionShader {
	public final ShaderProgram defaultShader;
	public final Matrix4 projection;
	final int slots;
	public int blendSrc, blendDst;
	private final Matrix4 transform, combined;
	private boolean ready;
	public ShaderProgram customShader;
	public boolean blendingDisabled;

	public ProjectionShader() {
		slots = 5;
		transform = new Matrix4();
		projection = new Matrix4();
		combined = new Matrix4();
		blendSrc = GL20.GL_SRC_ALPHA;
		blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;
		defaultShader = SpriteBatch.createDefaultShader();
		ready = true;

		// Initialize projection matrix
		projection.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/**
	 * Depth writes are turned off before the program starts, so 2D drawing leaves the depth buffer
	 * unchanged.
	 */
	public final void begin() {
		// Disable depth writes
		Gdx.gl.glDepthMask(false);

		// Begin shader program
		if (customShader != null) {
			// The non-null check runs again when the uniforms are set, so the same program that
			// was begun also receives the uniforms.
			customShader.begin();
		} else {
			defaultShader.begin();
		}

		// Combine projection and transform matrices
		combined.set(projection).mul(transform);

		// Set uniforms for shader
		if (customShader != null) {
			customShader.setUniformMatrix("u_projTrans", combined);
			customShader.setUniformi("u_texture", 0);
		} else {
			// transform is never changed in this class, so combined holds the same values as
			// projection. The sampler reads from texture unit 0.
			defaultShader.setUniformMatrix("u_projTrans", combined);
			defaultShader.setUniformi("u_texture", 0);
		}
	}
}
