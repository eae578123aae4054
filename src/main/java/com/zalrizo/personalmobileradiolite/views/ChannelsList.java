/*
 * Wraps an ArrayList of ChannelItem; getList returns the live list, so callers share and can
 * change it.
 */
package com.zalrizo.personalmobileradiolite.views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChannelsList {
	ArrayList<ChannelItem> mList = new ArrayList<ChannelItem>();

	public boolean add(ChannelItem node) {
		return mList.add(node);
	}

	public ChannelItem getItem(int index) {
		return (mList.get(index));
	}

	public int size() {
		return mList.size();
	}

	public ArrayList<ChannelItem> getList() {
		return mList;
	}

	public void clear() {
		mList.clear();
	}

	public void sort() {
		Collections.sort(mList, new Comparator<ChannelItem>() {
			@Override
			public int compare(ChannelItem lhs, ChannelItem rhs) {
				// Compares full channelName; items built by ChannelItem's constructor share one
				// prefix, so this orders them by alias.
				return lhs.channelName.compareTo(rhs.channelName);
			}
		});

	}
}
