package com.zenvovio.wavelockunlock;

/**
 * Enum to represent the sensor State
 *
 */
public enum DSensorArea {
	/**
	 * Represents the state where the sensor detects that some object is near.
	 */
	STOP,
	/**
	 * Represents the state where the sensor detects no object.
	 */
	START
}
