/*
 * Hides a string by inserting random digits in the layout that StringScrambler.removeNoise strips
 * out, so removeNoise returns the original string.
 */
package com.tellanix.m.crypto;

import java.util.Random;

public class RandomStringMasker{

    public static String maskWithRandom(String originalString){

        Random localRandom = new Random();
        int randomNumber1 = localRandom.nextInt(10);
        int randomNumber2 = localRandom.nextInt(10);
        int randomNumber3 = localRandom.nextInt(10);
        if(randomNumber1 == 0){
            randomNumber1 = 1;
        }
        // The first digit was forced to be non-zero, so this is always a three-digit number from
        // 100 to 999.
        int randomNumberInt = randomNumber1 * 100 + randomNumber2 * 10 + randomNumber3;
        int tempInt = randomNumber1 + randomNumber2;
        if(tempInt > 9){
            tempInt = 9;
        }else if(tempInt < 5){
            tempInt = 5;
        }
        // This is the insert point for the third digit, counted in the original string:
        // clamp(r1+r2, 5, 9) - 3 gives 2 to 6. For example, "abcdefgh" with digits 2, 1, 7: the
        // sum 3 clamps to 5, minus 3 gives 2, and the result is "a217b7cdefgh". The input needs at
        // least tempInt characters, or substring throws.
        tempInt=tempInt-3;
        return ((((originalString.substring(0,1) + randomNumberInt)
    		    + originalString.substring(1,tempInt))+ randomNumber3)+originalString.substring(tempInt,originalString.length()));
    }
}
