package com.garbetia.bug.up.hill.climb.race.render;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

/**
 * Textured ribbon along the sample points xs/ys: each segment is one quad between two neighbouring
 * points, reaching texUnitsHigh above them.
 */
public final class TrailMesh {
	/**
	 * Pixels per world unit; yOffset, texture width and length are all divided by it.
	 */
	private final float scale = 40;
	private float[] vertices;
	public short[] indices;
	private float texUnitsWide, texUnitsHigh;
	private float gap = 0.0f;
	protected float uCoord, vCoord, minU, maxU, minV, maxV, regionWidth, regionHeight;
	public Mesh mesh;
	public Texture texture;
	private float colorBits = Color.WHITE.toFloatBits();
	private float yOffset;
	private int index = 0;
	private int pad = 0;
	public float[] xs;
	public float[] ys;
	private int writePos;
	private int segmentCount;

	public TrailMesh(Texture texture, int segmentCount) {
		// Initialize texture and texture information
		this.texture = texture;

		// Calculate region width and height
		this.regionWidth = this.texture.getWidth();
		this.regionHeight = this.texture.getHeight();

		int width = (int)this.regionWidth, height = (int)this.regionHeight;
		float invTexWidth = 1.0f / this.texture.getWidth();
		float invTexHeight = 1.0f / this.texture.getHeight();
		float u1 = 0 * invTexWidth;
		float v1 = 0 * invTexHeight;
		float u2 = width * invTexWidth;
		float v2 = height * invTexHeight;

		int texWidth = this.texture.getWidth();
		int texHeight = this.texture.getHeight();

		this.regionWidth = Math.round(Math.abs(u2 - u1) * texWidth);
		this.regionHeight = Math.round(Math.abs(v2 - v1) * texHeight);
		// A 1x1 texel region gets its UVs pulled in a quarter texel per side, so sampling stays
		// inside that texel.
		if (this.regionWidth == 1 && this.regionHeight == 1) {
			float adjustmentX = 0.25f / texWidth;
			u1 += adjustmentX;
			u2 -= adjustmentX;
			float adjustmentY = 0.25f / texHeight;
			v1 += adjustmentY;
			v2 -= adjustmentY;
		}

		// Assign texture coordinates
		this.minU = u1;
		this.minV = v1;
		this.maxU = u2;
		this.maxV = v2;

		this.regionWidth = Math.abs(width);
		this.regionHeight = Math.abs(height);
		writePos = 0;
		this.segmentCount = segmentCount;
		xs = new float[this.segmentCount];
		ys = new float[this.segmentCount];
		initMesh(segmentCount);
	}
	
	/**
	 * Takes pixels; 20 becomes 0.5 world units.
	 */
	public void setYOffset(float yOffset) {
		this.yOffset = yOffset /scale;
	}

	private void initMesh(int segmentCount) {
		// Create and initialize the mesh with initial size
		mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, segmentCount * 4, segmentCount * 6,
				new VertexAttribute(Usage.Position, 2, "a_position"),
				new VertexAttribute(Usage.ColorPacked, 4, "a_color"),
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));

		// Initialize vertices and indices arrays
		vertices = new float[segmentCount * 4 * 5]; // 4 vertices per segment, each with x, y, color, u, v
		indices = new short[segmentCount * 6]; // 6 indices per segment (2 triangles)

		// Initialize index pointer
		index = 0;

		// Initialize vertex counter
		short vertexIndex = 0;

		// Populate indices array
		while (index < indices.length) {
			// Each quad splits into triangles (0,1,2) and (2,3,0), matching the top-left,
			// bottom-left, bottom-right, top-right order that rebuild writes.
			indices[index] = vertexIndex;
			indices[index + 1] = (short)(vertexIndex + 1);
			indices[index + 2] = (short)(vertexIndex + 2);
			indices[index + 3] = (short)(vertexIndex + 2);
			indices[index + 4] = (short)(vertexIndex + 3);
			indices[index + 5] = vertexIndex;

			index += 6;
			vertexIndex += 4;
		}

		// Set indices for the mesh
		mesh.setIndices(indices);
	}

	private void addVertex(float x, float y, float u, float v) {
		// Add vertex position (world coordinates)
		vertices[writePos++] = x;
		vertices[writePos++] = y;
		// Add vertex color
		vertices[writePos++] = colorBits;
		// Add texture coordinates
		vertices[writePos++] = u;
		vertices[writePos++] = v;
	}

	/**
	 * Rebuilds every quad from xs/ys. Call it before scroll, which reuses texUnitsWide/High set
	 * here; both are zero until then.
	 */
	public void rebuild(float length) {
		gap = 0.0f;
		writePos = 0;

		// u = x / texUnitsWide, so a 256-px texture spans 6.4 units and x = 12.8 maps to u = 2.
		texUnitsWide = texture.getWidth()  / scale;
		// gap is 0, so the height is length / 40; length 80 gives a ribbon 2 units tall.
		texUnitsHigh = (length + gap) / scale;
		// Loop through each segment and add vertices
		index = 0;

		// Writes segmentCount - 1 quads; the last quad slot in vertices is written only by scroll.
		while (index < ys.length - 1) {
			uCoord = xs[index] / texUnitsWide;
			vCoord = ys[index] / texUnitsHigh;
			addVertex(xs[index], ys[index] + texUnitsHigh + yOffset, uCoord, 0f);
			addVertex(xs[index], ys[index] - gap + yOffset, uCoord, 1f);
			uCoord = xs[index + 1] / texUnitsWide;
			vCoord = ys[index + 1] / texUnitsHigh;
			addVertex(xs[index + 1], ys[index + 1] - gap + yOffset, uCoord, 1f);
			addVertex(xs[index + 1], ys[index + 1] + yOffset + texUnitsHigh, uCoord, 0f);
			index += 1;
		}

		// Set vertices for the mesh
		mesh.setVertices(vertices, 0, vertices.length);
	}

	public void scroll() {
		// Shift the vertex data back by one segment
		index = 0;

		// One quad is 4 vertices x 5 floats = 20, so copying from index + 20 moves every quad down
		// one and drops the oldest.
		while (index < vertices.length - 20) {
			vertices[index] = vertices[index + 20];
			vertices[index + 1] = vertices[index + 21];
			vertices[index + 2] = vertices[index + 22];
			vertices[index + 3] = vertices[index + 23];
			vertices[index + 4] = vertices[index + 24];
			index += 5;
		}

		// Write the newest segment into the last four vertices
		writePos = vertices.length - 20;
		// Add new vertices for scrolled data
		index = ys.length - 2;
		uCoord = xs[index] / texUnitsWide;
		vCoord = ys[index] / texUnitsHigh;
		addVertex(xs[index], ys[index] + texUnitsHigh + yOffset, uCoord, 0f);
		addVertex(xs[index], ys[index] - gap + yOffset, uCoord, 1f);
		uCoord = xs[index + 1] / texUnitsWide;
		vCoord = ys[index + 1] / texUnitsHigh;
		addVertex(xs[index + 1], ys[index + 1] - gap + yOffset, uCoord, 1f);
		addVertex(xs[index + 1], ys[index + 1] + yOffset + texUnitsHigh, uCoord, 0f);
		// Set new vertices for the mesh
		mesh.setVertices(vertices, 0, vertices.length);
	}
}
