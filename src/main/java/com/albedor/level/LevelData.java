/*
 * Reads level JSON into a list of named rectangles, one Entry per element of the objects array,
 * appended in file order.
 */
package com.albedor.level;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * The items placed on a level: {"objects":[{"name":"coin5","x":900,"y":520,"width":80,"height":80},..]}.
 * Positions and sizes are in pixels (40 to a world unit); the list keeps the file's order.
 */
public final class LevelData {

    public ArrayList<Entry> entries = new ArrayList<Entry>();

    public final void parse(String json) {
        JsonValue root = new JsonReader().parse(json);
        // The root must hold an objects array. Each call appends to entries without clearing, so
        // parsing twice keeps both sets.
        for (JsonValue item = root.get("objects").child; item != null; item = item.next) {
            Entry entry = new Entry();
            entry.name = item.getString("name");
            entry.x = item.getFloat("x");
            entry.y = item.getFloat("y");
            entry.width = item.getFloat("width");
            entry.height = item.getFloat("height");
            entries.add(entry);
        }
    }

    /**
     * One placed item; its values are copied from the file unchanged, still in pixels.
     */
    public static final class Entry {

        public String name;
        public float x;
        public float y;
        public float width;
        public float height;
    }
}
