/*
 * Orders CourseItems by createdAt descending, so the newest course comes first and equal times
 * compare as 0. Used to sort the pending-course list on the worker thread.
 */
package com.ixraren.microclass.chat;

import com.ixraren.microclass.bean.CourseItem;

import java.util.Comparator;

class CourseOrderComparator implements Comparator {

	final CourseDataHandler.WorkerHandler worker;
	
	CourseOrderComparator(CourseDataHandler.WorkerHandler worker) {
		this.worker = worker;
	}
	
	public int compare(Object thiz, Object that) {
		return compareDesc((CourseItem)thiz, (CourseItem)that);
	}
	
	public int compareDesc(CourseItem thiz, CourseItem that) {
		return thiz.createdAt < that.createdAt ? 1 : (thiz.createdAt > that.createdAt ? -1 : 0);
	}
	
}
