/*
 * Read-only content provider serving APK files from DownloadHelper's download directory: uriFor
 * builds the URI under the authority "<package>.adplay.apk", and openFile resolves that URI back
 * to a file.
 */
package adplay.video.api;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

// hands a downloaded APK to the package installer as a content: URI, which may leave the app where a file: URI may not
public class ApkProvider extends ContentProvider {
    static Uri uriFor(Context c, File file) {
        // The file name is URI-encoded, e.g. "my app.apk" becomes "my%20app.apk";
        // getLastPathSegment decodes it again.
        return Uri.parse("content://" + c.getPackageName() + ".adplay.apk/" + Uri.encode(file.getName()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the bare name of the last segment is used, resolved inside the download directory;
        // whatever mode is asked, the file opens read-only.
        File file = new File(DownloadHelper.getDownloadDir(getContext()), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * Queries, inserts, deletes and updates are not supported; they return null or 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
