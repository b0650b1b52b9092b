package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * One lesson of a group's course plan. Times are microseconds as text; courses sort by planned
 * start.
 */
public class Course implements Serializable, Cloneable, Comparable<Course> {
	private static final long serialVersionUID = 1L;

	public int status, courseId;
	public String year, startPlan, endPlan, startActual, endActual, length, title, desc, color, channelId;
	public boolean played, latest, reviewed, canPlay, canAttend, isFree;

	/**
	 * The title, as a list of courses shows it
	 */
	@Override
	public String toString() {
		return title;
	}

	public Course copy() {
		try {
			return (Course) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int compareTo(Course other) {
		long a = Long.parseLong(startPlan), b = Long.parseLong(other.startPlan);
		return a < b ? -1 : (a > b ? 1 : 0);
	}
}
