/*
 * Tests bit flags in a numeric relation string: bit value 2 means friend and bit value 1 means
 * attention, so "3" is both and "2" is friend only.
 */
package com.xh.home.util;

public class BinaryComputeUtil {
	
	public static boolean isFriend(String relation){
		// A non-numeric relation throws NumberFormatException.
		int rela_value = Integer.valueOf(relation);
		int fri_value = Integer.valueOf("2");
		
	    int result = rela_value & fri_value;
	    return result > 0;
	}
	
	public static boolean isAttention(String relation){
		int rela_value = Integer.valueOf(relation);
		int atte_value = Integer.valueOf("1");
		
	    int result = rela_value & atte_value;
	    return result > 0;
	}
}
