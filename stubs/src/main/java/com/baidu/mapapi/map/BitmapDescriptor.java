// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker or overlay image, given as a bitmap
// or as a drawable resource that is decoded on first use.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {

    private Bitmap bitmap;
    private final int resId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && resId != 0) {
            Context context = SDKInitializer.getContext();
            if (context != null) {
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                } catch (RuntimeException e) {
                    bitmap = null;
                }
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && resId != 0) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
