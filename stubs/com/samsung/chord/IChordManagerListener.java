/*
 * Stand-in for Samsung's Chord SDK: hears that this node has started. See ChordManager.
 */
package com.samsung.chord;

public interface IChordManagerListener {
	public void onStarted(String name);
}
