/*
 * Holds one alarm entry as two package-private long fields, an ID and a time value.
 */
package com.torriren.reminderlight.utils;

class Alarm {
	long ID;
	long timeMS;
};
