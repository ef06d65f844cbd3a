/*
 * A test content provider that plays the part of a document picker's source, serving files from
 * the app's cache folder. add writes the bytes to a cache file, registers this provider under
 * AUTHORITY, and returns a content Uri ending in the file name. query and openFile both map that
 * Uri back to the same cache file through file(uri): query reports the file's display name and
 * size, and openFile hands it out read-only. getType, insert, update and delete do nothing.
 */
package biz.bramezo.societyadmin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/** The files a user picks: names, sizes and content from the cache folder, as a document provider gives them. */
public class PickedFiles extends ContentProvider {
    static final String AUTHORITY = "biz.bramezo.societyadmin.test.files";

    /** Puts a file of that name and content in the cache folder and returns the Uri a picker would answer with. */
    static Uri add(String name, byte[] content) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The provider is set up again on every call, so the resolver knows AUTHORITY before the
        // test passes the Uri to the form.
        Robolectric.setupContentProvider(PickedFiles.class, AUTHORITY);
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        File file = file(uri);
        // Returns one row with the two openable columns a picker result is read by, for example
        // quote.txt with its length in bytes.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
