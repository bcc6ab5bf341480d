/*
 * Tests case-sensitively whether the keyword follows on, character by character, from the first
 * place in the value where the keyword's first character occurs.
 */
package com.RalraNex.a2012.ui.list;

public class StringMatcher {
	
	public static boolean match(String value,String keyword) {
		if (value == null
         || keyword == null
         || keyword.length() > value.length()) {
      return false;
        }
		// an empty keyword matches any value
		if (keyword.length() == 0) {
      return true;
        }
		
		int index = 0;
        int pos = 0;
        // Mismatches are skipped only until the first character matches, and after that any
        // mismatch ends the search. For example, value "cat" with keyword "at" skips 'c', matches
        // 'a' and 't', and returns true.
        do {
            if (keyword.charAt(pos) != value.charAt(index)) {
                if (pos > 0) {
                    break;
                }
                index++;
            } else {
                index++;
                pos++;
            }
        } while (index < value.length() && pos < keyword.length());
		
		return (pos == keyword.length());
	}
}
