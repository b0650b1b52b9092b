package com.ixraren.jixue.bean;

/**
 * The extra part of a message (red packet, lesson, question), as ApiJsonParser.fillMessageExtra
 * reads it.
 */
public class MessageExtra {
	public int fromId, hongbaoId, lessonId, money, qStatus, questionId, type, userId;
	public String msgId, qText, qTitle, text, url;
	public long timestamp;
}
