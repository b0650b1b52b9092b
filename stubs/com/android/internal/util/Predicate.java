package com.android.internal.util;

/**
 * Stand-in for the platform's hidden Predicate, which Fresco's image pipeline uses and current
 * platforms no longer have.
 */
public interface Predicate<T> {
	boolean apply(T t);
}
