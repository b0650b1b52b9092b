package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * Serializable chapter entry filled by its caller: title, summary, time text and full text.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = -641019509392929396L;

	public int id;
	public String name, description, timeText, text;

}
