package com.quametor.entity;

import java.io.Serializable;

/** Base of the older screens' data rows; Serializable so rows travel as Intent extras. */
public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;
}
