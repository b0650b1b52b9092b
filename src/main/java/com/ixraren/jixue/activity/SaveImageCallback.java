package com.ixraren.jixue.activity;

import android.graphics.Bitmap;

import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.util.MediaUtil;

/**
 * Writes the loaded picture to the app's picture folder as soon as the loader delivers it.
 */
class SaveImageCallback implements ImageLoader.Callback {
    final AbstractChatActivity activity;

    SaveImageCallback(AbstractChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap image) {
        MediaUtil.saveBitmap(image);
    }
}
