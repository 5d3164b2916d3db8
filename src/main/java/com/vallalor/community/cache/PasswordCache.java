/*
 * Reads the stored password string from CacheStore under the pg_password key.
 */
package com.vallalor.community.cache;

import com.vallalor.common.prefs.AppSettings;
import com.vallalor.lib.cache.CacheStore;

public class PasswordCache extends AppSettings{

    public static String getPassword() {
        return CacheStore.getString("pg_password");
    }
}
