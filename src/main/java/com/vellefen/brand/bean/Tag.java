/*
 * Holds a tag with its id, name, type, an optional location and one attached Note, built either
 * from plain values or from a JSON object. The JSON constructor reads the flat keys first, then
 * the nested "location" object, then picks a single note. It prefers "last_note" over the first
 * entry of "notes". Because the class is Serializable and the note is a field, serializing a Tag
 * also serializes its Note.
 */
package com.vellefen.brand.bean;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tag implements Serializable {
	public static final int EDIT_NOTE_CREATE = 2;
	public static final int LOCATION_ADDRESS = 10;
	public static final int LOCATION_CITY = 11;
	public static final int LOCATION_COUNTRY = 12;
	private static final long serialVersionUID = 1L;
	private String tagId;
	private String name;
	private int tagType;
	private Note note;
	private int locationType;
	private String locationName;
	private String locationCity;
	private String locationCountry;
	/**
	 * Starts at 0, so the no-argument and three-argument constructors report no notes.
	 */
	private int noteCount = 0;
	private double lat;
	private double lon;

	public Tag() {
	}

	/**
	 * Leaves noteCount at 0 and leaves the note and the location fields unset.
	 */
	public Tag(String tag_id, String name, int type) {
		this.tagId = tag_id;
		this.name = name;
		this.tagType = type;
	}

	public Tag(String tag_id, String name, int type, Note note, int noteCount) {
		this.tagId = tag_id;
		this.name = name;
		this.tagType = type;
		this.note = note;
		this.noteCount = noteCount;
	}

	/**
	 * A null object yields an empty Tag. The opt* reads do not throw for absent keys: missing ints
	 * become 0, and tagId and name become empty strings.
	 */
	public Tag(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.tagId = jsonObject.optString("tag_id");
			this.name = jsonObject.optString("tag");
			this.noteCount = jsonObject.optInt("note_count");
			this.tagType = jsonObject.optInt("tag_type");
			// isNull is true both for an absent key and for a JSON null. Without a location, the
			// strings stay null and the numbers stay 0.
			if (!jsonObject.isNull("location")) {
				JSONObject myJSONObject = jsonObject.optJSONObject("location");
				this.locationType = myJSONObject.optInt("location_type");
				this.locationName = myJSONObject.optString("location_name");
				this.locationCity = myJSONObject.optString("city");
				this.locationCountry = myJSONObject.optString("country");
				// optDouble gives NaN, not 0, when the nested object lacks "lat" or "lon".
				this.lat = myJSONObject.optDouble("lat");
				this.lon = myJSONObject.optDouble("lon");
			}
			// Only one note is kept. When "last_note" is present it wins, and "notes" is ignored
			// even if it also exists.
			if (!jsonObject.isNull("last_note")) {
				note = new Note(jsonObject.optJSONObject("last_note"));
			} else if (!jsonObject.isNull("notes")) {
				JSONArray jsonNotes = jsonObject.optJSONArray("notes");
				// An empty "notes" array leaves note null.
				if (jsonNotes.length() > 0) {
					note = new Note(jsonNotes.optJSONObject(0));
				}
			}
		}
	}

	public int getNoteCount() {
		return noteCount;
	}

	public void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationCity() {
		return locationCity;
	}

	public void setLocationCity(String locationCity) {
		this.locationCity = locationCity;
	}

	public String getLocationCountry() {
		return locationCountry;
	}

	public void setLocationCountry(String locationCountry) {
		this.locationCountry = locationCountry;
	}

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

}
