/*
 * Runnable that redraws the crop activity's image with whatever ratio and circle flag the activity
 * holds when it runs.
 */
package com.obrinor.common.ui;

class ImageCropRunnable implements Runnable {
    final ImageCropActivity activity;
    ImageCropRunnable(ImageCropActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.showImage(activity.widthHeightRatio, activity.isCircle);
    }
}
