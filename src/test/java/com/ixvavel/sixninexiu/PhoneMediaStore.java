package com.ixvavel.sixninexiu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store as it answers an app built for the manifest's target (34), which Robolectric has none of: a
 * new image row names no file (_data is refused), the store makes one in Pictures from its title, the row's _data
 * tells where it is, and a camera writes through the row's Uri; the collection lists the pictures still there.
 */
public class PhoneMediaStore extends ContentProvider {

    private final List<File> files = new ArrayList<>();

    /** Puts the store on the phone for this test. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The phone's camera answers the capture an activity asked for: it writes its picture through the Uri it was given. */
    public static void takePicture(Activity host) throws IOException {
        Intent asked = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream picture = host.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values.containsKey(MediaStore.MediaColumns.DATA)) {
            throw new IllegalArgumentException("Mutation of _data is not allowed.");
        }
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        name = name != null ? name : values.getAsString(MediaStore.MediaColumns.TITLE);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                name.endsWith(".jpg") ? name : name + ".jpg");
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.add(file);
        return ContentUris.withAppendedId(uri, files.size());
    }

    private File file(Uri uri) {
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
        boolean one = uri.getLastPathSegment().matches("\\d+"); // a row, else the collection: the pictures still there
        for (File file : one ? java.util.Collections.singletonList(file(uri)) : files) {
            if (one || file.exists()) {
                rows.addRow(new Object[] {file.getPath()});
            }
        }
        return rows;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
