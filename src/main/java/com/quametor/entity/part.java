package com.quametor.entity;

import java.io.Serializable;

/**
 * A category or menu entry of the older screens (name, server id in part_sa, type, whether it is
 * chosen, time of the last update, and an index or icon id).
 */
public class part implements Serializable {
	private static final long serialVersionUID = 1L;
	public String part_name = "";
	public String part_sa = "";
	public String part_type = "";
	public String part_choise = "";
	public String part_updatetime = "";
	public Integer part_index = 0;

	@Override
	public String toString() {
		return part_name;
	}
}
