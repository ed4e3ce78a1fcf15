/*
 * Describes a tag shown on a note image or as a location or headline, with position (x, y,
 * direction), text, type, ids, counters and an optional list of notes. It is built from server
 * JSON or from plain text as a HEAD_LINE tag, and setCacheData can later update its position.
 * There are two JSON forms: toJsonObject writes the snake_case keys the JSON constructor reads,
 * while toString writes the camelCase keys setCacheData reads. Parsing nests both ways, since each
 * tag's "notes" become full Note objects and Note turns its own tag entries into PlusTag.
 */
package com.vellefen.brand.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlusTag implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Type given to tags created from text alone by the String constructor.
     */
    public static final int HEAD_LINE = -233;
    /**
     * Note compares tag_type against this and LOCATION_COUNTRY to pick out its city and country
     * tags.
     */
    public static final int LOCATION_CITY = 11;
    public static final int LOCATION_COUNTRY = 12;
    public static final int POSITION_LEFT_TOP = 0;
    public static final int POSITION_Right_TOP = 1;
    public static final int POSITION_Right_BOTTOM = 2;
    public static final int POSITION_LEFT_BOTTOM = 3;
    private String url;
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String logo;
    private int direction;
    private float x;
    private float y;
    private String desc;
    private String tag;
    private int tagType;
    protected long tagId;
    private String locationId;
    private long time;
    /**
     * Filled only by the JSON constructor, with full Note objects parsed from "notes".
     */
    private List<Note> notes;

    private String backgroundurl;
    private int count;
    /**
     * Transient, so it is null after Java deserialization.
     */
    private transient JSONObject additions;
    private boolean issubscribed = false;
    private int usercount;


    public int getUsercount() {
        return usercount;
    }

    public void setUsercount(int usercount) {
        this.usercount = usercount;
    }

    public boolean isIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(boolean issubscribed) {
        this.issubscribed = issubscribed;
    }

    public PlusTag() {
        this.issubscribed = false;
    }

    public String getBackgroundurl() {
        return backgroundurl;
    }

    public void setBackgroundurl(String backgroundurl) {
        this.backgroundurl = backgroundurl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public JSONObject getAdditions() {
        return additions;
    }

    public void setAdditions(JSONObject additions) {
        this.additions = additions;
    }

    /**
     * A null object leaves every field at its default, with issubscribed false and notes null.
     * Otherwise missing strings become "" and missing numbers 0.
     */
    public PlusTag(JSONObject dragObj) {
        this.issubscribed = false;
        if (dragObj == null) {
            return;
        }
        logo = dragObj.optString("logo");
        desc = dragObj.optString("desc");
        tag = dragObj.optString("tag");
        direction = dragObj.optInt("direction");

        String tempX = dragObj.optString("x");
        // Coordinates arrive as text: "NaN" in any case, or an empty or missing value, gives 0;
        // otherwise Float.valueOf parses it, e.g. "0.35" to 0.35f, and other non-numeric text
        // throws NumberFormatException.
        this.x = !"NAN".equalsIgnoreCase(tempX) && !TextUtils.isEmpty(tempX) ? Float.valueOf(tempX) : 0.0f;
        String tempY = dragObj.optString("y");
        this.y = !"NAN".equalsIgnoreCase(tempY) && !TextUtils.isEmpty(tempY) ? Float.valueOf(tempY) : 0.0f;
        tagType = dragObj.optInt("tag_type");
        locationId = dragObj.optString("location_id");
        tagId = dragObj.optLong("tag_id");
        backgroundurl = dragObj.optString("background_url");
        count = dragObj.optInt("counter");
        notes = new ArrayList<Note>();
        // Each entry is parsed as a complete Note, including that note's own tags.
        if (!dragObj.isNull("notes")) {
            JSONArray mJsonArray = dragObj.optJSONArray("notes");
            int length = mJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObjectNote = mJsonArray.optJSONObject(i);
                Note note = new Note(jsonObjectNote);
                notes.add(note);
            }
        }
        time = dragObj.optLong("time");
        issubscribed = dragObj.optBoolean("subscribed");
        // Kept only when the key exists and is not JSON null; a value that is not an object still
        // leaves additions null.
        if (!dragObj.isNull("additions"))
            additions = dragObj.optJSONObject("additions");

        url = dragObj.optString("url");
    }

    /**
     * Builds a headline tag with only the text and the HEAD_LINE type set; position, ids and notes
     * keep their defaults.
     */
    public PlusTag(String tagText) {
        this.issubscribed = false;
        tag = tagText;
        tagType = HEAD_LINE;
    }

    /**
     * Overwrites only x, y, direction and tagId from the camelCase form toString writes; a null
     * argument changes nothing. optDouble gives NaN for a missing coordinate, which is why both
     * JSON writers skip NaN values.
     */
    public void setCacheData(JSONObject json) {
        if (json != null) {
            this.x = (float) json.optDouble("x");
            this.y = (float) json.optDouble("y");
            this.direction = json.optInt("direction");
            tagId = json.optLong("tagId");
        }
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * Writes the snake-case keys the JSON constructor reads. url, background_url, counter, notes,
     * subscribed and additions are omitted. JSONObject.put rejects NaN, so a NaN x or y is left
     * out.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            if (!Float.isNaN(x))
                json.put("x", x);
            if (!Float.isNaN(y))
                json.put("y", y);
            json.put("direction", direction);
            json.put("tag_id", tagId);
            json.put("tag", tag);
            json.put("desc", desc);
            json.put("location_id", locationId);
            json.put("logo", logo);
            json.put("tag_type", tagType);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTag_type() {
        return tagType;
    }

    public void setTag_type(int tag_type) {
        this.tagType = tag_type;
    }

    public long getTag_id() {
        return tagId;
    }

    public void setTag_id(long tag_id) {
        this.tagId = tag_id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long createTime) {
        this.time = createTime;
    }

    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    /**
     * JSON of the position fields using the keys setCacheData reads back, plus the tag text. A NaN
     * x or y is left out.
     */
    @Override
    public String toString() {
        JSONObject ja = new JSONObject();
        try {
            if (!Float.isNaN(x))
                ja.put("x", x);
            if (!Float.isNaN(y))
                ja.put("y", y);
            ja.put("direction", direction);
            ja.put("tagId", tagId);
            ja.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ja.toString();
    }
}
