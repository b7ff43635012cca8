/*
 * Provides null-tolerant equality and hashing, and int, float and long comparisons. On Android API
 * 19 (KitKat) and later these comparisons call the JDK compare methods; on older versions they use
 * an equivalent manual comparison. A class implementing SafeComparable lists the values that
 * define its identity. SafeComparableImpl builds equals and hashCode from that array through
 * safeEquals and safeHash, so the two stay consistent.
 */
package com.pellalix.budget.common.util;

import android.os.Build;

import org.joda.time.DateTime;

public class CompareUtils {
	
	public static boolean objectEquals(Object obj1, Object obj2) {
		if(obj1 == null || obj2 == null) {
			return (obj1==null && obj2==null);
		} else {
			return obj1.equals(obj2);
		}
	}
	
	public static interface SafeComparable {
		public Object[] getCompareObjects();
	}
	
	public static abstract class SafeComparableImpl implements SafeComparable {
		public boolean equals(Object o) {
			// This accepts any SafeComparable whose compare objects match, while
			// safeEquals(SafeComparable, SafeComparable) also requires the same runtime class.
			return (o instanceof SafeComparable) && CompareUtils.safeEquals(this.getCompareObjects(), ((SafeComparable)o).getCompareObjects());
		}
		
		public int hashCode() {
			return CompareUtils.safeHash(this.getCompareObjects());
		}
		
	}
	
	
	public static int compareInts(int a, int b) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Integer.compare(a, b);
		} else {
			return a < b ? -1 : (a==b ? 0 : 1);
		}
	}
	
	public static int compareFloats(float a, float b) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Float.compare(a, b);
		} else {
			if(a < b) {
				return -1;
			} else if(a > b) {
				return 1;
			} else {
				// This branch is reached for equal values or when either value is NaN. Comparing
				// bit patterns ranks 0.0 above -0.0 and NaN above every other value, because NaN's
				// canonical bits are the largest and negative floats have negative bit patterns.
				int intBitsA = Float.floatToIntBits(a);
				int intBitsB = Float.floatToIntBits(b);
				return (intBitsA == intBitsB ? 0 : (intBitsA >= intBitsB ? 1 : -1));
			}
		}
	}
	
	public static int compareLongs(long a, long b) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return Long.compare(a, b);
		} else {
			return a < b ? -1 : (a==b ? 0 : 1);
		}
	}
	
	public static boolean isEquals(Object a, Object b) {
		if(a == null && b == null) {
			return true;
		}
		if(a == null || b == null) {
			return false;
		}
		return a.equals(b);
	}
	
	public static DateTime getEarlier(DateTime t1, DateTime t2) {
		// When the millis are equal, t2 is returned; getLater does the same.
		if(t1.getMillis() < t2.getMillis()) {
			return t1;
		} else {
			return t2;
		}
	}
	
	public static DateTime getLater(DateTime t1, DateTime t2) {
		if(t1.getMillis() > t2.getMillis()) {
			return t1;
		} else {
			return t2;
		}
	}
	
	public static int safeHash(Object ... objects) {
		int result = 0;
		for(Object object: objects) {
			if(object != null) {
				// XOR makes the hash independent of order, and equal values cancel each other, so
				// ("a", "a") hashes to 0; null entries are skipped.
				result = result ^ object.hashCode();
			}
		}
		return result;
	}
	
	public static boolean safeEquals(Object[] objects1, Object[] objects2) {
		// The arrays must have the same length, then each pair is compared with isEquals, and the
		// check stops at the first mismatch.
		if(objects1.length!=objects2.length) {
			return false;
		}
		for(int i=0; i<objects1.length; i++) {
			Object object1 = objects1[i];
			Object object2 = objects2[i];
			if(!isEquals(object1, object2)) {
				return false;
			}
		}
		return true;
	}

	
	public static boolean safeEquals(SafeComparable obj1, SafeComparable obj2) {
		if(obj1 == null || obj2 == null) {
			return (obj1==null && obj2==null);
		} else {
			if(obj1.getClass()!=obj2.getClass()) {
				return false;	
			}
			return safeEquals(obj1.getCompareObjects(), obj2.getCompareObjects());
		}
	}
	
	
}
