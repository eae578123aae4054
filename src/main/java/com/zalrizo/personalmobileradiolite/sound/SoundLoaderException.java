/*
 * Checked exception carrying a message, declared by SoundManager's instance creation.
 */
package com.zalrizo.personalmobileradiolite.sound;

public class SoundLoaderException extends Exception {

	public SoundLoaderException(String string) {
		super(string);
	}

}
