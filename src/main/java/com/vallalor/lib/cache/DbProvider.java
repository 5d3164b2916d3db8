/*
 * Lazily creates, under a class lock, one LiteOrm database named wsxt_iptv_db with debugging off;
 * later calls return it and ignore their context argument.
 */
package com.vallalor.lib.cache;

import android.content.Context;

import com.litesuits.orm.LiteOrm;

public class DbProvider {

	private static LiteOrm database;

	private DbProvider() {

	}

	public static LiteOrm getDatabase(Context context) {
		if (database == null) {
			synchronized (DbProvider.class) {
				if (database == null) {
					database = LiteOrm.newSingleInstance(context, "wsxt_iptv_db");
					database.setDebugged(false);
				}
			}
		}
		return database;
	}

}
