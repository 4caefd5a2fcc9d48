/*
 * Delivers a downloaded image to a CircleImageView held only weakly, so a pending download does
 * not keep the view alive. If the view has been collected or the result is null, nothing is set.
 */
package com.obrinor.common.utils;

import android.graphics.Bitmap;

import com.obrinor.gps.view.widget.CircleImageView;

import java.lang.ref.WeakReference;

final class CircleImageViewCallback implements ResultCallback {
    final WeakReference reference;

    CircleImageViewCallback(WeakReference ref){
        this.reference = ref;
    }

    @Override
    public void onResult(Object result) {
        if(this.reference.get() != null){
            // The reference is read again, and the view may be cleared between the two get calls,
            // which is why image is checked for null once more.
            CircleImageView image = (CircleImageView)reference.get();
            if(image != null && result != null){
                image.setImageBitmap((Bitmap) result);
            }
        }
    }

}
