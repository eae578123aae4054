/*
 * Static helpers that test, set or clear one bit of an int through the mask 1 << bit; for example,
 * setBit(4, 0) gives 5.
 */
package com.zalrizo.personalmobileradiolite.utils;

public class BitsUtil {

	// Operations over bits
	public static boolean testBit(int data, int bit) {
		return ((1 << bit & data) != 0);
	}
	
	public static int setBit(int data, int bit) {
		return (data | 1 << bit);
	}
	
	public static int clrBit(int data, int bit) {
		return (data & (~(1 << bit)));
	}
	
}
