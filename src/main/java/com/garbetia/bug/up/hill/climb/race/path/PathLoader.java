/*
 * Parses path JSON into PathData entries and appends them to paths. Each entry has a name, an
 * optional rotation and an ordered list of x/y points.
 */
package com.garbetia.bug.up.hill.climb.race.path;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class PathLoader {

    public ArrayList<PathData> paths = new ArrayList<PathData>();

    /**
     * Expects "totalPaths" with a "size", and objects "path0" onward up to that count; a missing
     * path object or name throws. Each call appends, so parsing twice keeps the earlier paths as
     * well.
     */
    public final void parse(String json) {
    	JsonValue root = new JsonReader().parse(json);
        if (root == null) {
            throw new NullPointerException("path file is empty");
        }

        float count = root.get("totalPaths").get("size").asFloat();
        for (int i = 0; i < count; i++) {
            JsonValue pathJson = root.get("path" + i);
            PathData path = new PathData();
            path.name = pathJson.get("name").asString();

            // rotation is optional
            try {
                // A missing key makes get return null, the call throws, and rotation stays 0.
                path.rotation = pathJson.get("rotation").asFloat();
            } catch (Exception e) {
            }

            // Points are walked in document order through sibling links; an empty array gives a
            // path with no points.
            JsonValue pointJson = pathJson.get("points").child();
            while (pointJson != null) {
                PathPoint point = new PathPoint();
                point.x = pointJson.get("x").asFloat();
                point.y = pointJson.get("y").asFloat();
                path.points.add(point);
                pointJson = pointJson.next();
            }
            paths.add(path);
        }
    }

    public static final class PathData {

        public String name;
        public ArrayList<PathPoint> points = new ArrayList<PathPoint>();
        public float rotation;
    }

    public static final class PathPoint {

        public float x;
        public float y;
    }
}
