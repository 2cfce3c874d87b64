/*
 * Small integer helpers: absolute value, minimum, a bounded random number, and linear searches
 * that return the first matching index.
 */
package scriptAPI.baseAPI;

import java.util.Random;

public class BaseMath {

	private static final Random random = new Random();

	public static int abs(int a){
		// Negating Integer.MIN_VALUE overflows back to itself, so that input comes back negative.
		return a < 0 ? -a : a;
	}

	public static int min(int a, int b){
		return a < b ? a : b;
	}

	/* 0 到 n-1 的随机数 */
	public static int getRandam(int n){
		// An n of 0 or less gives 0 instead of the exception that nextInt would throw.
		return n <= 0 ? 0 : random.nextInt(n);
	}

	/* 值在数组中的下标，不在时为 -1 */
	public static int isContains(long value, long[] array){
		// A null array gives -1; when values repeat, the lowest index wins.
		for(int i = 0; array != null && i < array.length; i++){
			if(array[i] == value)
				return i;
		}
		return -1;
	}

	public static int isContains(int value, short[] array){
		for(int i = 0; array != null && i < array.length; i++){
			if(array[i] == value)
				return i;
		}
		return -1;
	}

	public static int isContains(int value, int[] array){
		for(int i = 0; array != null && i < array.length; i++){
			if(array[i] == value)
				return i;
		}
		return -1;
	}
}
