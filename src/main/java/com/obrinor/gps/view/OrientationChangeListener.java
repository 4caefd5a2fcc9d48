/*
 * Watches device orientation on the picture edit screen. When the device is close to landscape, it
 * pushes the display rotation to the shared CameraController if that rotation differs from the
 * camera's stored one.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.view.OrientationEventListener;

import com.obrinor.gps.view.camera.CameraController;

class OrientationChangeListener extends OrientationEventListener {

    final RecordPictureEditActivity activity;

    OrientationChangeListener(final RecordPictureEditActivity activity,
                              Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Monitors orientation values to determine the target rotation value
        if ((orientation > 260 && orientation < 280) || (orientation > 80 && orientation < 100)) {
            // Only readings strictly between 80 and 100 or between 260 and 280 degrees reach this
            // point; for example 90 passes and 100 does not.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int cameraRotation = CameraController.getInstance().getRotation2();
            // A camera rotation of -1 is skipped, so no update happens until the controller
            // reports a real value.
            if (cameraRotation != -1 && rotation != cameraRotation) {
                CameraController.getInstance().updateOrientation(2, rotation);
            }
        }
    }

}
