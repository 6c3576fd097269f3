/*
 * Wraps Glide's center crop as a bitmap transformation: transform delegates to
 * TransformationUtils.centerCrop to scale and crop to the requested size. Equality, hash code and
 * disk-cache key all come from one fixed ID, so every instance counts as the same transformation.
 */
package welderex.hub;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;
public class CenterCropTransform extends BitmapTransformation {

  private static final String ID = "com.bumptech.glide.load.resource.bitmap.CenterCrop";
  private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

  @Override protected Bitmap transform(@NonNull BitmapPool pool,
      @NonNull Bitmap toTransform, int outWidth, int outHeight) {
    return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
  }

  @Override public boolean equals(Object o) {
    return o instanceof CenterCropTransform;
  }

  @Override public int hashCode() {
    return ID.hashCode();
  }

  @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // The same bytes for every instance keep disk-cache keys consistent with equals and hashCode.
    messageDigest.update(ID_BYTES);
  }
}
