/*
 * Provides string helpers that turn blank text into null, split search filters into
 * letter-and-digit tokens, join non-empty values with a separator, and parse decimals without
 * throwing.
 */
package com.pellalix.budget.common.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

public class StringUtils {

	public static String getTrimmedString(Object o) {
		if(o==null) {
			return null;
		} else {
			String r = o.toString().trim();
			// Whitespace-only input gives null, not an empty string.
			return r.isEmpty() ? null : r;
		}
	}
	
	/**
	 * Returns string parts from string, that can be used for search. 
	 * Empty array returns if there is no parts
	 */
	public static String[] getFilterParts(String filter) {
		ArrayList<String> result = new ArrayList<String>();
		StringBuilder builder = new StringBuilder();
		if(filter != null) {
			for(char ch: filter.toCharArray()) {
				// Any character that is not a letter or digit ends a token, and runs of such
				// characters add no empty parts: "ab, c-12" gives ["ab", "c", "12"].
				if(Character.isLetter(ch) || Character.isDigit(ch)){
					builder.append(ch);
				} else {
					String part = builder.toString();
					builder = new StringBuilder();
					if(part.length()>0) {
						result.add(part);
					}
					
				}
			}
			// This adds the last token, which has no separator after it.
			String part = builder.toString();
			if(part.length()>0) {
				result.add(part);
			}
		}
		String[] arrayResult = new String[result.size()];
		result.toArray(arrayResult);
		return arrayResult;
	}
	
	public static String concat(String separator, Object ... values) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for(Object v: values) {
			if(v!=null) {
				String value = v.toString();
				// Nulls and empty strings are skipped without adding a separator: concat(", ",
				// "a", null, "", "b") gives "a, b". Values are not trimmed, so " " is kept.
				if(value.length()==0) {
					continue;
				}
				if(first) {
					first = false;
				} else {
					builder.append(separator);
				}
				builder.append(value);
			}
		}
		return builder.toString();
	}
	
	@SuppressWarnings({ "rawtypes" })
	public static String concat(String separator, Collection values) {
		StringBuilder builder = new StringBuilder();
		boolean first = true;
		for(Object v: values) {
			if(v!=null) {
				String value = v.toString();
				if(value.length()==0) {
					continue;
				}
				if(first) {
					first = false;
				} else {
					builder.append(separator);
				}
				builder.append(value);
			}
		}
		return builder.toString();
	}
	
	public static String toStringOrNull(Object value) {
		if(value == null) {
			return null;
		} else {
			String result = value.toString().trim();
			return result.length() > 0 ? result : null;
		}
	}
	
	public static BigDecimal parseDecimal(Object value) {
		String trimmed = toStringOrNull(value);
		if(trimmed==null) {
			return null;
		} else {
			try {
				return new BigDecimal(trimmed);
			} catch(Exception e) {
				return null;
			}		
		}
	}
}
