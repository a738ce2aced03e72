// Stand-in for the phone's camera (a device): a Robolectric shadow of android.hardware.Camera,
// registered in robolectric.properties. It reports the parameters a phone has, and takePicture hands
// the JPEG callback a real picture of the scene: the colour a test sets with setScene, or else the
// image files named by -Dcamera.scene (comma-separated, one per shot, in turn). While a test marks it
// busy (held by another app), open fails as a phone's does.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPhoneCamera extends ShadowCamera {
    private static Integer color;
    private static int shot;
    private static boolean busy;

    @RealObject private Camera realCamera;

    /** The colour of the scene in front of the camera, for the next pictures. */
    public static void setScene(int argb) {
        color = argb;
    }

    /** Another app holds the camera (true) or lets it go (false). */
    public static void setBusy(boolean held) {
        busy = held;
    }

    @Implementation
    protected static Camera open() {
        if (busy) throw new RuntimeException("Fail to connect to camera service");
        return ShadowCamera.open();
    }

    @Resetter
    public static void reset() {
        color = null;
        shot = 0;
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        if (p.get("whitebalance-values") == null) {
            p.set("picture-size-values", "1280x960,800x600,640x480,320x240");
            p.set("preview-size-values", "1280x960,800x600,640x480,320x240");
            p.set("focus-mode-values", "auto,fixed,infinity,macro,continuous-picture");
            p.set("whitebalance-values", "auto,incandescent,fluorescent,daylight,cloudy-daylight");
            p.set("whitebalance", "auto");
            p.set("min-exposure-compensation", "-12");
            p.set("max-exposure-compensation", "12");
            p.set("exposure-compensation-step", "0.5");
            p.setPictureSize(640, 480);
        }
        return p;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture;
        String files = System.getProperty("camera.scene", "");
        if (color == null && !files.isEmpty()) {
            String[] names = files.split(",");
            byte[] data;
            try {
                data = Files.readAllBytes(Paths.get(names[shot++ % names.length].trim()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            picture = Bitmap.createScaledBitmap(image, size.width, size.height, true);
        } else {
            picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(color == null ? 0xFF808080 : color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        final byte[] bytes = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(bytes, realCamera);
        });
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, realCamera));
    }
}
