package com.jalnero.atrance;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/*
 * Abstraction layer to access a list of images. A list of images
 * can be iterated with and single instances of IImage can be fetched.
 */

public interface IImageList extends Parcelable {
    /**
     * Implementations are also Parcelable, so a list can be placed in an Intent or Bundle and
     * passed between components.
     */
    int getCount();
    boolean isEmpty();
    IImage getImageAt(int index);
    IImage getImageForUri(Uri uri);
    void open(ContentResolver resolver);
    void close();
    HashMap<String, String> getBucketIds();
    int getImageIndex(IImage image);
    boolean removeImage(IImage image);
    boolean removeImageAt(int index);
    void checkThumbnail(int index) throws IOException;
    void deactivate();
}
