/*
 * Reversible noise insertion. insertNoise puts a random three-digit number after the first
 * character and repeats its last digit further in. removeNoise reads the first two noise digits to
 * find and delete both insertions.
 */
package com.tellanix.m.crypto;

public class StringScrambler {
	 //在字符串中插入噪音
	    public static String insertNoise(final String originalString) {
	        StringBuffer mixString = new StringBuffer(originalString);
	        // This gives an int from 100 to 999, so noiseString always has exactly three digits
	        // and the first one is non-zero.
	        double noise = (Math.random() * 900) + 100;
	        String noiseString = Integer.toString((int) noise);
	        int noise1 = Integer.parseInt(noiseString.substring(0, 1));
	        int noise2 = Integer.parseInt(noiseString.substring(1, 2));
	        int posiotion3 = Integer.parseInt(noiseString.substring(2, 3));
	        int posiotion2 = noise1 + noise2;
	        
	        if (posiotion2 < 5) {
	            posiotion2 = 5;
	        } else if (posiotion2 > 9) {
	            posiotion2 = 9;
	        }
	        // The second insert index counts in the already lengthened string, so the input needs
	        // at least posiotion2 - 3 characters, which can be up to 6. For example, "abcdefgh"
	        // with noise 217 becomes "a217bcdefgh" and then "a217b7cdefgh".
	        return mixString.insert(1, noiseString).insert(posiotion2, posiotion3).toString();
	    }
	    
	    //移除字符串噪音
	    public static String removeNoise(String originalString) {
	        
	        StringBuffer useString = new StringBuffer(originalString);
	        String noiseString = originalString.substring(1, 4);
	        int noise1 = Integer.parseInt(noiseString.substring(0, 1));
	        int noise2 = Integer.parseInt(noiseString.substring(1, 2));
	        int posiotion = noise1 + noise2;
	        if (posiotion < 5) {
	            posiotion = 5;
	        } else if (posiotion > 9) {
	            posiotion = 9;
	        }
	        // The single later digit is deleted first so the noise block at indices 1 to 3 keeps
	        // its place. Deleting the block first would shift posiotion by three and remove the
	        // wrong character.
	        return useString.delete(posiotion, posiotion + 1).delete(1, 4).toString();
	    }
}
