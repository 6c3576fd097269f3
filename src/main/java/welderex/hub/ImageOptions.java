/*
 * Subclasses Glide's RequestOptions so that its overridden option methods return ImageOptions
 * instead of the base type, letting calls chain without casts. Each override forwards to the Glide
 * method and casts the result back. Static factories either build a fresh instance with one option
 * set, or, for six common presets, build one instance on the first call. That preset is made
 * auto-cloning and kept in a static field, so later calls share it and cannot change it for one
 * another.
 */
package welderex.hub;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageOptions extends RequestOptions implements Cloneable {

  /**
   * This field and the five below start null, are filled on the first call to the matching
   * factory, and then hold the same auto-cloning preset for as long as the class is loaded.
   */
  private static ImageOptions fitCenterOptions;

  private static ImageOptions centerInsideOptions;

  private static ImageOptions centerCropOptions;

  private static ImageOptions circleCropOptions;

  private static ImageOptions noAnimationOptions;

  private static ImageOptions noTransformOptions;

  @NonNull
  @CheckResult
  public static ImageOptions centerCropOptions() {
    // Built lazily and then shared. Because of autoClone, any further option call on the returned
    // preset changes and returns a copy, so the cached preset stays as it was for other callers.
    if (centerCropOptions == null) {
      centerCropOptions = new ImageOptions().centerCrop().autoClone();
    }
    return centerCropOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions centerInsideOptions() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new ImageOptions().centerInside().autoClone();
    }
    return centerInsideOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions circleCropOptions() {
    if (circleCropOptions == null) {
      circleCropOptions = new ImageOptions().circleCrop().autoClone();
    }
    return circleCropOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions fitCenterOptions() {
    if (fitCenterOptions == null) {
      fitCenterOptions = new ImageOptions().fitCenter().autoClone();
    }
    return fitCenterOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions noAnimationOptions() {
    // dontAnimate turns off the transition animation when the loaded resource is shown.
    if (noAnimationOptions == null) {
      noAnimationOptions = new ImageOptions().dontAnimate().autoClone();
    }
    return noAnimationOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions noTransformOptions() {
    // dontTransform clears every transformation already set, for all resource classes.
    if (noTransformOptions == null) {
      noTransformOptions = new ImageOptions().dontTransform().autoClone();
    }
    return noTransformOptions;
  }

  @NonNull
  @CheckResult
  public static ImageOptions placeholderDrawableOf(@Nullable Drawable drawable) {
    // A null drawable is accepted. Unlike the presets, each factory from here on returns a new,
    // unlocked instance that the caller may keep changing.
    return new ImageOptions().placeholder(drawable);
  }

  @NonNull
  @CheckResult
  public static ImageOptions transformOf(@NonNull Transformation<Bitmap> transformation) {
    return new ImageOptions().transform(transformation);
  }

  @NonNull
  @CheckResult
  public static ImageOptions priorityOf(@NonNull Priority priority) {
    return new ImageOptions().priority(priority);
  }

  @NonNull
  @CheckResult
  public static ImageOptions signatureOf(@NonNull Key signature) {
    return new ImageOptions().signature(signature);
  }

  @NonNull
  @CheckResult
  public static ImageOptions sizeMultiplierOf(
      @FloatRange(from = 0, to = 1) float sizeMultiplier) {
    // Glide rejects values outside 0 to 1 with IllegalArgumentException; 0.5 loads at half the
    // target width and height.
    return new ImageOptions().sizeMultiplier(sizeMultiplier);
  }

  @NonNull
  @CheckResult
  public static ImageOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return new ImageOptions().skipMemoryCache(skipMemoryCache);
  }

  @NonNull
  @CheckResult
  public static ImageOptions decodeTypeOf(@NonNull Class<?> resourceClass) {
    return new ImageOptions().decode(resourceClass);
  }

  @NonNull
  @CheckResult
  public static ImageOptions timeoutOf(@IntRange(from = 0) int timeout) {
    // The timeout is in milliseconds and applies to the HTTP connection used by Glide's default
    // URL loader.
    return new ImageOptions().timeout(timeout);
  }

  @NonNull
  @CheckResult
  public static ImageOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy strategy) {
    return new ImageOptions().diskCacheStrategy(strategy);
  }

  @NonNull
  @CheckResult
  public static ImageOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
    return new ImageOptions().downsample(strategy);
  }

  @NonNull
  @CheckResult
  public static ImageOptions encodeFormatOf(@NonNull Bitmap.CompressFormat format) {
    return new ImageOptions().encodeFormat(format);
  }

  @NonNull
  @CheckResult
  public static ImageOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
    // Quality only matters for lossy formats such as JPEG or WEBP; PNG output ignores it.
    return new ImageOptions().encodeQuality(quality);
  }

  @NonNull
  @CheckResult
  public static ImageOptions errorResOf(@DrawableRes int errorResourceId) {
    return new ImageOptions().error(errorResourceId);
  }

  @NonNull
  @CheckResult
  public static ImageOptions errorDrawableOf(@Nullable Drawable errorDrawable) {
    return new ImageOptions().error(errorDrawable);
  }

  @NonNull
  @CheckResult
  public static ImageOptions formatOf(@NonNull DecodeFormat format) {
    return new ImageOptions().format(format);
  }

  @NonNull
  @CheckResult
  public static ImageOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
    // The frame time is in microseconds, so 1000000 selects the video frame at one second.
    return new ImageOptions().frame(frameTimeMicros);
  }

  @NonNull
  @CheckResult
  public static <T> ImageOptions setOptionOf(
      @NonNull Option<T> option, @NonNull T value) {
    // Sets any Glide option; the value's type must match the option's type parameter.
    return new ImageOptions().set(option, value);
  }

  @NonNull
  @CheckResult
  public static ImageOptions overrideOf(int size) {
    // One size sets both dimensions, so overrideOf(200) gives the same options as
    // overrideSizeOf(200, 200).
    return new ImageOptions().override(size);
  }

  @NonNull
  @CheckResult
  public static ImageOptions overrideSizeOf(int width, int height) {
    return new ImageOptions().override(width, height);
  }

  @NonNull
  @CheckResult
  public static ImageOptions placeholderResOf(@DrawableRes int placeholderResId) {
    return new ImageOptions().placeholder(placeholderResId);
  }

  @Override
  @NonNull
  public ImageOptions autoClone() {
    // The result is locked and clones itself before any later change, which is what makes the
    // cached presets shareable.
    return (ImageOptions) super.autoClone();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions priority(@NonNull Priority priority) {
    // This and every override below forward to Glide and cast back. The cast holds because the
    // base method returns this object or, when auto-cloning, a clone of it, and the clone keeps
    // the runtime type ImageOptions.
    return (ImageOptions) super.priority(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions centerCrop() {
    return (ImageOptions) super.centerCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> ImageOptions set(@NonNull Option<Y> option, @NonNull Y value) {
    return (ImageOptions) super.set(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions centerInside() {
    return (ImageOptions) super.centerInside();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions signature(@NonNull Key signature) {
    return (ImageOptions) super.signature(signature);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions circleCrop() {
    return (ImageOptions) super.circleCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
    return (ImageOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @CheckResult
  public ImageOptions clone() {
    // The copy is unlocked and not auto-cloning, so it can be changed freely even when it was
    // cloned from a cached preset.
    return (ImageOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions skipMemoryCache(boolean skipMemoryCache) {
    return (ImageOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions decode(@NonNull Class<?> resourceClass) {
    return (ImageOptions) super.decode(resourceClass);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions theme(@Nullable Resources.Theme theme) {
    return (ImageOptions) super.theme(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions disallowHardwareConfig() {
    // Keeps Glide from choosing Bitmap.Config.HARDWARE, so the decoded pixels stay readable by
    // software such as a Canvas or a transformation.
    return (ImageOptions) super.disallowHardwareConfig();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions timeout(@IntRange(from = 0) int timeout) {
    return (ImageOptions) super.timeout(timeout);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (ImageOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (ImageOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions dontAnimate() {
    return (ImageOptions) super.dontAnimate();
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> ImageOptions transform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (ImageOptions) super.transform(resourceClass, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions dontTransform() {
    return (ImageOptions) super.dontTransform();
  }

  @Override
  @NonNull
  @CheckResult
  @SafeVarargs
  public final ImageOptions transform(@NonNull Transformation<Bitmap>... transformations) {
    // Several transformations are applied in the order given, each one working on the output of
    // the one before.
    return (ImageOptions) super.transform(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions downsample(@NonNull DownsampleStrategy strategy) {
    return (ImageOptions) super.downsample(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  @Deprecated
  @SafeVarargs
  public final ImageOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
    // Gives the same result as the varargs transform above and is kept only as a deprecated alias.
    return (ImageOptions) super.transforms(transformations);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions useAnimationPool(boolean flag) {
    return (ImageOptions) super.useAnimationPool(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
    return (ImageOptions) super.encodeFormat(format);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (ImageOptions) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
    return (ImageOptions) super.encodeQuality(quality);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions error(@DrawableRes int resourceId) {
    return (ImageOptions) super.error(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions error(@Nullable Drawable errorDrawable) {
    return (ImageOptions) super.error(errorDrawable);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions fallback(@DrawableRes int resourceId) {
    // The fallback is shown when the model is null, while the error drawable is shown when a load
    // fails.
    return (ImageOptions) super.fallback(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions fallback(@Nullable Drawable fallbackDrawable) {
    return (ImageOptions) super.fallback(fallbackDrawable);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions fitCenter() {
    return (ImageOptions) super.fitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions format(@NonNull DecodeFormat format) {
    return (ImageOptions) super.format(format);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions frame(@IntRange(from = 0) long frameTimeMicros) {
    return (ImageOptions) super.frame(frameTimeMicros);
  }

  @Override
  @NonNull
  public ImageOptions lock() {
    // After lock, any change throws IllegalStateException, so lock only options that will not be
    // modified again, or clone them first.
    return (ImageOptions) super.lock();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions onlyRetrieveFromCache(boolean flag) {
    // With the flag set, a load that misses both memory and disk cache fails instead of fetching
    // from the source.
    return (ImageOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions optionalCenterCrop() {
    // Optional variants apply the transformation where one exists for the resource type, and,
    // unlike centerCrop, do not fail for types that have none.
    return (ImageOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions optionalCenterInside() {
    return (ImageOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public ImageOptions optionalCircleCrop() {
    return (ImageOptions) super.optionalCircleCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public ImageOptions optionalFitCenter() {
    return (ImageOptions) super.optionalFitCenter();
  }

  @Override
  @CheckResult
  @NonNull
  public ImageOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    return (ImageOptions) super.optionalTransform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public <Y> ImageOptions optionalTransform(
      @NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (ImageOptions) super.optionalTransform(resourceClass, transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions override(int size) {
    return (ImageOptions) super.override(size);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions override(int width, int height) {
    return (ImageOptions) super.override(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions placeholder(@DrawableRes int resourceId) {
    return (ImageOptions) super.placeholder(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public ImageOptions placeholder(@Nullable Drawable drawable) {
    return (ImageOptions) super.placeholder(drawable);
  }

  /**
   * Accepts any BaseRequestOptions, not just ImageOptions, and still returns this type.
   */
  @Override
  @NonNull
  @CheckResult
  public ImageOptions apply(@NonNull BaseRequestOptions<?> other) {
    // Copies the options that are set on other over this object's values; options left unset on
    // other keep this object's values.
    return (ImageOptions) super.apply(other);
  }
}
