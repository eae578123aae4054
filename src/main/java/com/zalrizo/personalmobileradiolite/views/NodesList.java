/*
 * A thin wrapper over an ArrayList of NodeItem that MainActivity rebuilds and the LCD shows, kept
 * in insertion order.
 */
package com.zalrizo.personalmobileradiolite.views;

import java.util.ArrayList;

public class NodesList {
	ArrayList<NodeItem> mList = new ArrayList<NodeItem>();

	public boolean add(NodeItem node) {
		return mList.add(node);
	}

	/**
	 * An index out of range throws, as ArrayList does.
	 */
	public NodeItem getItem(int index) {
		return (mList.get(index));
	}

	public int size() {
		return mList.size();
	}

	/**
	 * Returns the backing list itself, so changes made through it change this list.
	 */
	public ArrayList<NodeItem> getList() {
		return mList;
	}

	public void clear() {
		mList.clear();
	}
}
