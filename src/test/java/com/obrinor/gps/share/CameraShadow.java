package com.obrinor.gps.share;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The camera device: Robolectric's own hands an empty shot over; this one hands over the JPEG bytes in front of its lens. */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {

    /** What the lens sees, as the camera's JPEG. */
    public static byte[] scene;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(scene, camera);
        }
    }
}
