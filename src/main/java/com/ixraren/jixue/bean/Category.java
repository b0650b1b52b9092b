package com.ixraren.jixue.bean;

import java.io.Serializable;

/**
 * Serializable category entry filled by its caller.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = -641019509392929396L;

	public int id;
	public String name, description, url, icon;

}
