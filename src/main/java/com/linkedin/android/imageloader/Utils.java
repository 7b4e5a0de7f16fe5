/*
 * Maps the eight EXIF orientations to the Matrix that undoes them when it is applied to the
 * decoded bitmap.
 */
package com.linkedin.android.imageloader;

import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Helpers for decoding images.
 */
class Utils {

    /**
     * The matrix that turns an image stored with the given EXIF orientation upright; identity for
     * normal or unknown orientations.
     */
    static Matrix getOrientationMatrix(int orientation) {
        Matrix matrix = new Matrix();
        // setScale and setRotate replace the whole matrix, while postScale applies the mirror
        // after the rotation. ROTATE_90 turns the image 90 degrees clockwise, and ROTATE_270 turns
        // it 90 degrees counterclockwise.
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            // ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any other value leave the identity
            // matrix.
            default:
                break;
        }
        return matrix;
    }
}
