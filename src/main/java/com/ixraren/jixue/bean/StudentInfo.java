package com.ixraren.jixue.bean;

/**
 * A student's profile as the login reply gives it.
 */
public class StudentInfo {
	public String firstName, lastName, nickname, signText, school, mobile, photo, email, name, province, city;
	public int userType, showName, userId, grade, sex, level;

	public void reset() {
		firstName = lastName = nickname = signText = school = mobile = photo = email = name = province = city = null;
		userType = showName = userId = grade = sex = level = 0;
	}
}
