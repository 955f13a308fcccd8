/*
 * Reads an android.graphics.Matrix: raw values, scale factors, and a simplified point mapping.
 */
package com.velteza.smartlife.seller.util;

import android.graphics.Matrix;

public class MatrixUtil {

	/**
	 * Maps points in place using only the scale and translate entries, so rotation, skew and
	 * perspective are ignored. A length-4 array holds two points, and any other length maps only
	 * the first. Example: scale 2 with x-translation 10 turns x=3 into 16.
	 */
	public static void mapPoints(Matrix matrix, float[] values) {
        float[] floats = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        matrix.getValues(floats);
        values[0] = floats[0] * values[0] + floats[2];
        values[1] = floats[4] * values[1] + floats[5];
        if (values.length == 4) {
            values[2] = floats[0] * values[2] + floats[2];
            values[3] = floats[4] * values[3] + floats[5];
        }

    }


	public static float[] getScale(Matrix matrix) {
		float[] floats = new float[9];
		matrix.getValues(floats);
		return new float[] {
				floats[Matrix.MSCALE_X],
				floats[Matrix.MSCALE_Y]
		};
	}

    public static float[] getValues(Matrix m) {
        float[] floats = new float[9];
        m.getValues(floats);
        return floats;
    }
}
