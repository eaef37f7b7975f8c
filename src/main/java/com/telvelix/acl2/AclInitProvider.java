package com.telvelix.acl2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Declared in the manifest, this provider is created before Application.onCreate and keeps the
 * application context for library code that has no Context of its own. It serves no data.
 */
public class AclInitProvider extends ContentProvider {

    private static volatile Context aclContext;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            aclContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return true;
    }

    /**
     * The application context, or null if the provider has not been created.
     */
    public static Context getAclContext() {
        return aclContext;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
