package com.zentetec.sourav.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Builds the parts of multipart requests.
 */
public class Rt {

    private static final MediaType TEXT = MediaType.parse("text/plain");

    /**
     * A text/plain part holding value; null is sent as an empty text.
     */
    public static RequestBody toRequestStringPart(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    /**
     * A file part named name whose body is read from uri (content:// or file://) through the
     * ContentResolver while the request is written, so the picked file is never copied in memory.
     * The file name and type come from the provider when it knows them.
     */
    public static MultipartBody.Part toRequestFilePart(Context context, String name, Uri uri) {
        // The body keeps this resolver and reads the uri later, when the request is written, so it
        // comes from the application context rather than the caller's.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        String fileName = null;
        // -1 is OkHttp's unknown length, which also makes the whole multipart body's length
        // unknown.
        long size = -1;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                    null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0) fileName = cursor.getString(nameIndex);
                    // SIZE may be null when the provider does not know it; size then stays -1.
                    if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
                }
            } catch (RuntimeException ignored) {
                // the provider gave no details; the defaults below are used
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            fileName = file.getName();
            if (file.isFile()) size = file.length();
        }
        if (fileName == null || fileName.isEmpty()) {
            // Fallback order is provider name, then last path segment, then the part name.
            fileName = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : name;
        }

        String type = resolver.getType(uri);
        if (type == null) {
            // The extension is taken from the name text and may be in capitals, so it is lowered
            // before lookup. A name with no extension finds no type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
            type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // The generic binary type is used when neither the provider nor the extension gives one.
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);

        // size is reassigned above, so a final copy is needed for the anonymous body to capture
        // it.
        final long contentLength = size;
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Opened on every write, so if OkHttp writes the body again, each attempt reads
                // from the start. Closing the source also closes the stream.
                InputStream in = resolver.openInputStream(uri);
                // A null stream fails the request instead of sending an empty part.
                if (in == null) throw new FileNotFoundException("Can not read " + uri);
                try (Source source = Okio.source(in)) {
                    sink.writeAll(source);
                }
            }
        };
        return MultipartBody.Part.createFormData(name, fileName, body);
    }
}
