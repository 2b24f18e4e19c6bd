/*
 * Parses a physics body editor JSON file once into models keyed by body name, each with an origin,
 * polygons as vertex arrays and circles. attachFixture then turns one named model into Box2D
 * fixtures on a given body, converting every point to body space by subtracting the origin and
 * scaling. The loader holds only plain vectors, so one instance can serve many bodies.
 */
package com.garbetia.bug.up.hill.climb.race.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Body shapes from a .pbe file: {"rigidBodies":[{"name", "origin":{x,y}, "polygons":[[{x,y},..],..],
 * "circles":[{cx,cy,r},..]},..]}. Coordinates are in image widths (the width is 1, y points up), so a
 * shape is scaled by the sprite width when it is attached.
 */
public final class ShapeLoader {
	public Model model = new Model();

	public ShapeLoader(FileHandle file) {
		JsonValue root = new JsonReader().parse(file);
		// Every body entry needs origin, polygons and circles keys, though the arrays may be
		// empty. A repeated name replaces the earlier body in the map.
		for (JsonValue item = root.get("rigidBodies").child; item != null; item = item.next) {
			BodyModel body = new BodyModel();
			body.origin.set(item.get("origin").getFloat("x"), item.get("origin").getFloat("y"));
			for (JsonValue polygon = item.get("polygons").child; polygon != null; polygon = polygon.next) {
				// polygon.size is the number of points, so the loop below fills the array exactly.
				Vector2[] vertices = new Vector2[polygon.size];
				int i = 0;
				for (JsonValue point = polygon.child; point != null; point = point.next) {
					vertices[i++] = new Vector2(point.getFloat("x"), point.getFloat("y"));
				}
				body.polygons.add(vertices);
			}
			for (JsonValue circle = item.get("circles").child; circle != null; circle = circle.next) {
				CircleModel shape = new CircleModel();
				shape.center.set(circle.getFloat("cx"), circle.getFloat("cy"));
				shape.radius = circle.getFloat("r");
				body.circles.add(shape);
			}
			model.bodies.put(item.getString("name"), body);
		}
	}

	/**
	 * Adds one fixture per polygon and circle of the named body. Every point is taken relative to
	 * the origin and multiplied by scale, so the origin lands on the body's position.
	 */
	public void attachFixture(Body body, String name, FixtureDef fixtureDef, float scale) {
		BodyModel bodyModel = model.bodies.get(name);
		// An unknown name finds no model, so bodyModel is null and this line throws a
		// NullPointerException.
		Vector2 origin = bodyModel.origin;
		for (Vector2[] vertices : bodyModel.polygons) {
			float[] coords = new float[vertices.length * 2];
			for (int i = 0; i < vertices.length; i++) {
				// Example: with origin (0.5, 0.2), scale 3 and vertex (1, 0.2), the point becomes
				// (1.5, 0) in body units.
				coords[i * 2] = (vertices[i].x - origin.x) * scale;
				coords[i * 2 + 1] = (vertices[i].y - origin.y) * scale;
			}
			PolygonShape shape = new PolygonShape();
			shape.set(coords);
			fixtureDef.shape = shape;
			// The same FixtureDef, with its density, friction and filter, is reused for every
			// fixture; only its shape is swapped.
			body.createFixture(fixtureDef);
			// createFixture copies the shape, so the native shape can be freed at once.
			shape.dispose();
		}
		for (CircleModel circle : bodyModel.circles) {
			CircleShape shape = new CircleShape();
			shape.setPosition(new Vector2((circle.center.x - origin.x) * scale, (circle.center.y - origin.y) * scale));
			// The radius scales like the points: r 0.1 at scale 3 gives 0.3.
			shape.setRadius(circle.radius * scale);
			fixtureDef.shape = shape;
			body.createFixture(fixtureDef);
			shape.dispose();
		}
	}

	public static final class Model {
		public HashMap<String, BodyModel> bodies = new HashMap<String, BodyModel>();
	}

	public static final class BodyModel {
		public Vector2 origin = new Vector2();
		public ArrayList<Vector2[]> polygons = new ArrayList<Vector2[]>();
		public ArrayList<CircleModel> circles = new ArrayList<CircleModel>();
	}

	public static final class CircleModel {
		public Vector2 center = new Vector2();
		public float radius;
	}
}
