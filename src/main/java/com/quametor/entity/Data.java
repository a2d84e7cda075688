package com.quametor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list: the rows in list, and an optional header row in obj (headtype tells the
 * kind of header, 0 for a plain one).
 */
public class Data {
	@SuppressWarnings("rawtypes")
	public List list = new ArrayList();
	public Object obj;
	public int headtype;
}
