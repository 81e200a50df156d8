/*
 * Static helpers convert boxed or untyped values to primitives with fixed fallbacks, format
 * numbers with US separators, and test or change bit flags.
 */
package com.syvitia.clock.core.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Locale;

public class TypeUtil {

	public static int[] getIntArray(Integer[] integers) {
		int[] ints = new int[integers.length];
		for (int i = 0; i < ints.length; i++) {
			// Each element is auto-unboxed, so a null element throws NullPointerException.
			ints[i] = integers[i];
		}
		return ints;
	}

	public static int parseInt(final Object obj) {
		// -1 is returned when the text is not an integer, e.g. "abc" or null (which becomes
		// "null"), so it cannot be told apart from a parsed "-1".
		int i = -1;
		try {
			i = Integer.valueOf(String.valueOf(obj));
		} catch (Exception e) {
		}
		return i;
	}
	
	public static long parseLong(final Object obj) {
		long i = -1;
		try {
			i = Long.valueOf(String.valueOf(obj));
		} catch (Exception e) {
		}
		return i;
	}
	
	public static double parseDouble(final Object obj) {
		// Unparsable input yields 0.
		double l = 0;
		try {
			l = Double.valueOf(String.valueOf(obj));
		} catch (Exception e) {
		}
		return l;
	}
	
	public static String parseString(final byte[] obj,final String defaultValue) {
		String s= defaultValue;
		try {
			s= new String(obj,"Utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return s;
	}

	public static int getInt(Integer i){
		if(i == null){
			return 0;
		}else{
			return i;
		}
	}
	
	public static boolean isBool(Boolean b){
		if(b == null){
			return false;
		}else{
			return b;
		}
	}

	public static String parseFormat(final int obj) {
		String i = "0";
		try {
			Locale locale = Locale.getDefault(); 
			// DecimalFormat takes its symbols from the default locale when it is built, so US
			// gives "1,234,567" for 1234567.
			Locale.setDefault(Locale.US);
			DecimalFormat f = new DecimalFormat(",##0");
			i = f.format((long) obj);
			Locale.setDefault(locale);
		} catch (Exception e) {
			i = String.valueOf(obj);
		}
		return i;
	}

	public static String parseFormat(float ret_brush_duration) {
		String i = "0.00";
		try {
			Locale locale = Locale.getDefault(); 
			Locale.setDefault(Locale.US);
			// Two fixed decimals: 3.14159f gives "3.14", 0.5f gives "0.50".
			DecimalFormat f = new DecimalFormat("#0.00");
			i = f.format(ret_brush_duration);
			Locale.setDefault(locale);
		} catch (Exception e) {
			i = String.valueOf(ret_brush_duration);
		}
		return i;

	}

	public static String parseFormatOne(float ret_brush_duration) {
		String i = "0.0";
		try {
			Locale locale = Locale.getDefault(); 
			Locale.setDefault(Locale.US);
			DecimalFormat f = new DecimalFormat("#0.0");
			i = f.format(ret_brush_duration);
			Locale.setDefault(locale);
		} catch (Exception e) {
			i = String.valueOf(ret_brush_duration);
		}
		return i;

	}
	
	public static int compare(int x, int y) {
		return x < y ? -1 : (x == y ? 0 : 1);
	}
	/**
	 * @return true if value has an on bit 'bit'
	 * */
	public static boolean isBitEnabled(long value, long bit) {
		// True if any bit of the mask is set: value 0b0110 with bit 0b0010 gives true.
		return (value & bit) != 0;
	}

	/**
	 * @return value with the bits of 'bit' set if on, cleared otherwise.
	 */
	public static long setBitVal(long value, long bit, boolean on) {
		// For example, value 0b0110, bit 0b0010, on false gives 0b0100.
		return on ? value | bit : value & ~bit;
	}
}
