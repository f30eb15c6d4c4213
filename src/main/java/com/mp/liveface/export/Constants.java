/*
 * Holds the file name of the landmark model data.
 */
package com.mp.liveface.export;

public class Constants {
    public static final String MP_MODEL_FILE_NAME="model_landmark.dat";
}
