/*
 * A mutable bean of four string fields, each with a plain getter and setter and no checks;
 * distance is held as text, not as a number.
 */
package mineRio.Android.GPhotoPaid.Share.Data;

/**
 * A place the photo-share service knows near a position.
 */
public class Location {
	private String address;
	private String distance;
	private String id;
	private String name;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
