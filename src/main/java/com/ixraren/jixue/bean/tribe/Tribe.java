package com.ixraren.jixue.bean.tribe;

import java.io.Serializable;

public class Tribe implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name, icon;
}
