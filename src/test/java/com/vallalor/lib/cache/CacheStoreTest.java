/*
 * Checks that values written through AppSettings and AppCache survive resetting CacheStore's
 * static prefs field, which forces them to be read back from storage. It also checks that the
 * comma-separated server list outlives the logout sequence: read the host, clear the cache, write
 * the host back.
 */
package com.vallalor.lib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vallalor.common.entity.response.Organization;
import com.vallalor.common.prefs.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with prefs reset, so no preferences object held from an earlier test is
        // reused.
        dropPreferences();
    }

    /** Forgets CacheStore's preferences, so the next read opens them anew from storage. */
    private static void dropPreferences() throws Exception {
        Field prefs = CacheStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // The instance argument is null because prefs is a static field.
        prefs.set(null, null);
    }

    @Test
    public void valuesWrittenComeBackFromANewPreferencesInstance() throws Exception {
        Organization organization = new Organization();
        organization.id = 7;
        organization.name = "East Wing";
        AppSettings.setOrganization(organization);
        // Thirty days in milliseconds: 30 * 24 * 3600 * 1000 = 2592000000, beyond int range, hence
        // the long literal 24L.
        AppCache.setApiCacheExpiredTime(30 * 24L * 3600 * 1000);

        dropPreferences();

        assertEquals(Integer.valueOf(7), AppSettings.getOrganization().id);
        assertEquals("East Wing", AppSettings.getOrganization().toString());
        assertEquals(2592000000L, AppCache.getApiCacheExpiredTime());
    }

    @Test
    public void serverListSurvivesTheLogoutClearAndRestore() {
        AppSettings.setServerIp("10.0.0.1:443,10.0.0.2:443");
        AppCache.setCurrentServerIndex(1);
        assertEquals("10.0.0.2:443", AppSettings.getServerIp());

        // AccessActivity.onLogoffFinished
        String serverHost = AppSettings.getServerHost();
        AppCache.clear();
        AppSettings.setServerIp(serverHost);

        // Both addresses are back in order after the clear, so getServerHost gave the whole list,
        // not only the current address.
        assertEquals(Arrays.asList("10.0.0.1:443", "10.0.0.2:443"), AppCache.getServerIpList());
        assertTrue(AppCache.getServerIpList().contains(AppSettings.getServerIp()));
        // fail-over stays on while more than one server is stored
        assertTrue(AppCache.multiServer);
    }
}
