package com.garbetia.bug.up.hill.climb.race.path;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class PathLoader {

    public ArrayList<PathData> paths = new ArrayList<PathData>();

    public final void parse2(String json) {
		 JsonReader jsonr = new JsonReader();
    	JsonValue jsonObj = jsonr.parse(json);
        if (jsonObj == null) {
            throw new NullPointerException("path file is empty");
        }

        float count = jsonObj.get("totalPaths").get("size").asFloat();
        for (int i = 0; i < count; i++) {
            JsonValue json2 = jsonObj.get("path" + i);
            PathData path = new PathData();
            path.name = json2.get("name").asString();

            // rotation is optional
            try {
                path.rotation = json2.get("rotation").asFloat();
            } catch (Exception e) {
            }

            JsonValue pts = json2.get("points").child();
            while (pts != null) {
                PathPoint point = new PathPoint();
                point.x = pts.get("x").asFloat();
                point.y = pts.get("y").asFloat();
                path.points.add(point);
                pts = pts.next();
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
