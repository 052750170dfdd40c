package bitmap;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import load.LoadOptions;

import java.io.IOException;

/**
 * Adapts the platform ImageDecoder to a resource decoder. decode reads the decode format,
 * downsample strategy, hardware-bitmap flag and preferred color space from the options once. It
 * then hands decodeInternal a header listener that uses those values to set up the decoder when
 * the image's real size and color space are known. Subclasses do the decoding itself, and the
 * setup takes effect only if they pass this listener to ImageDecoder's decode call.
 */
@RequiresApi(Build.VERSION_CODES.P)
public abstract class HeaderDecodingImageDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {
    /**
     * Shared singleton that is asked on each header callback whether a hardware bitmap may be used
     * at the requested size.
     */
    final HardwareConfigState downsampler=HardwareConfigState.getInstance();
    @Override
    public final boolean handles(@NonNull ImageDecoder.Source source, @NonNull LoadOptions options) {
        // Accepts every source, so it never declines in favour of another decoder.
        return true;
    }

    @Nullable
    @Override
    public final Resource<T> decode(@NonNull ImageDecoder.Source source,
                             int width,
                             int height,
                             @NonNull final LoadOptions options) throws IOException {

        // The options are read here and captured as final locals because the listener runs later,
        // during decoding.
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        // The option is a Boolean that may be absent; a missing value counts as false and is never
        // unboxed.
        final boolean isHardwareConfigSet = (options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null
                && options.get(Downsampler.ALLOW_HARDWARE_CONFIG));
        final PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeInternal(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            public void onHeaderDecoded(@NonNull ImageDecoder decoder,
                                        @NonNull ImageDecoder.ImageInfo info,
                                        @NonNull ImageDecoder.Source source) {
                // The check uses the requested width and height, not the size decoded from the
                // header.
                if (downsampler.isHardwareConfigAllowed(width, height, isHardwareConfigSet,
                        /* isExifOrientationRequired= */ false)) {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                } else {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                }
                // The low-RAM policy lets the decoder choose a smaller pixel config when RGB_565
                // is preferred.
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }
                decoder.setOnPartialImageListener(
                        new ImageDecoder.OnPartialImageListener() {
                            @Override
                            public boolean onPartialImage(
                                    @NonNull ImageDecoder.DecodeException e) {
                                // Returning false makes a truncated or corrupt image fail with a
                                // DecodeException instead of yielding a partly filled bitmap.
                                return false;
                            }
                        });

                Size size = info.getSize();
                // Integer.MIN_VALUE requests the original size
                int targetWidth =
                        width == Integer.MIN_VALUE ? size.getWidth() : width;
                int targetHeight =
                        height == Integer.MIN_VALUE ? size.getHeight() : height;
                // Example: with a 4000x3000 source, a 1000x1000 target and fit-centre scaling, the
                // factor is min(1000/4000, 1000/3000) = 0.25, giving 1000x750.
                float scaleFactor =
                        strategy.getScaleFactor(size.getWidth(),
                                size.getHeight(),
                                targetWidth,
                                targetHeight);
                // Rounds to the nearest pixel, so the result can differ by one from a truncated
                // product.
                int resizedWidth = Math.round(size.getWidth() * scaleFactor);
                int resizedHeight = Math.round(size.getHeight() * scaleFactor);

                // The message is only built when verbose logging is on for this tag.
                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    Log.v("ImageDecoder",
                            "Resizing from ["
                                    + size.getWidth()
                                    + "x"
                                    + size.getHeight()
                                    + "] to ["
                                    + resizedWidth
                                    + "x"
                                    + resizedHeight
                                    + "] scaleFactor: "
                                    + scaleFactor);
                }

                decoder.setTargetSize(resizedWidth, resizedHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Display P3 is chosen only when it was requested and the source's own color
                    // space is wide gamut; a null source color space falls back to sRGB.
                    boolean adjustedWidthGamut = colorSpace == PreferredColorSpace.DISPLAY_P3
                            && info.getColorSpace() != null
                            && info.getColorSpace().isWideGamut();
                    decoder.setTargetColorSpace(
                            ColorSpace.get(
                                    adjustedWidthGamut
                                            ? ColorSpace.Named.DISPLAY_P3
                                            : ColorSpace.Named.SRGB));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    decoder.setTargetColorSpace(
                            ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Implementations produce the final resource from the source; requestedWidth and
     * requestedHeight may be Integer.MIN_VALUE to mean the original size.
     */
    protected abstract Resource<T> decodeInternal(
            ImageDecoder.Source source,
            int requestedWidth,
            int requestedHeight,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
