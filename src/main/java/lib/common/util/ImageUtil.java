/*
 * Decodes bitmaps from bytes and saves them under the app-specific external files directory. When
 * that directory is unavailable, they go to the internal cache directory instead. The Context
 * comes from MyApplication, so saveBitmap works only after the application's onCreate.
 */
package lib.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zaldarix.app.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/** Bitmap decoding and saving into the app's own storage. */
public class ImageUtil {

    public static Bitmap decodeBitmap(byte[] data) {
        // Returns null when the bytes are not a decodable image; a null array throws
        // NullPointerException at data.length.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Saves as JPEG for a .jpg/.jpeg name, else PNG; returns the absolute path, or null on IOException. */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        Context context = MyApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, fileName);
        // fileName may include folders, e.g. "shots/a.png"; missing folders are created first.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case, so "A.JPG" is saved as JPEG and "a.webp" as PNG.
        String name = fileName.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = (name.endsWith(".jpg") || name.endsWith(".jpeg"))
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest JPEG quality; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
