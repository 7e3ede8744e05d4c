package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a file that another app hands over (a content or file Uri) into a path this app can read.
 */
public class UriUtils {

    /** The path of a file Uri, or a copy of a content Uri's file in the cache; null when it fails. */
    public static String getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Used when the provider gives no usable name.
        String name = "shared_file";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    String displayName = cursor.getString(index);
                    if (displayName != null) {
                        // getName drops any folders in the provider's name, so the copy stays
                        // directly in the cache folder. "." and ".." would name a folder, not a
                        // file.
                        displayName = new File(displayName).getName();
                        if (!displayName.isEmpty() && !".".equals(displayName) && !"..".equals(displayName)) {
                            name = displayName;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // The provider gives no name: keep the plain one.
        }
        // FileOutputStream truncates, so a later file with the same name replaces the earlier
        // copy.
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns 0 only for an empty buffer, so the loop ends at -1, the end of the
            // stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            // A failed copy can leave a partial file in the cache.
            return null;
        }
    }
}
