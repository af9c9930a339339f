package com.elbebex.push.component.provider;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbebex.push.AppContextHolder;
import com.elbebex.push.component.service.PushService;

public class PushProvider extends ContentProvider {

	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final int matchCode = 1;

	@Override
	public boolean onCreate() {

		String pkgName = getContext().getPackageName();
		uriMatcher.addURI(pkgName + ".push.provider", "/rec_msg", matchCode);
		
		AppContextHolder.initPushProcess(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		if (uriMatcher.match(uri) == matchCode) {
			if (!TextUtils.isEmpty(sortOrder) && "_c_d_m_".equals(sortOrder)) {
				Bundle bd = new Bundle();
				bd.putString("message", selection);

				Intent service = new Intent(getContext(), PushService.class);

				String pkgName = getContext().getPackageName();

				service.setPackage(pkgName);
				service.putExtra("s_i_k_type", 6);
				service.putExtra("from", "provider");
				// 放入 Bundle
				service.putExtras(bd);
				ComponentName name = getContext().startService(service);

				if (name != null) {
					MatrixCursor c = new MatrixCursor(new String[] { "retCd" });
					c.addRow(new String[] { "0" });
					return c;
				}
			}
		}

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

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
