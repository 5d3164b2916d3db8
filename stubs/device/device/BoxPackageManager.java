/*
 * Answers queryContentProviders from the running app's own package only, ignoring uid and flags,
 * unlike Android, which answers from every installed package.
 */
package device;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The box's package manager where Robolectric's answers none: the content providers that the
 * installed app declares for a process, as a device lists them.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class BoxPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        List<ProviderInfo> providers = new ArrayList<>();
        try {
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
                if (processName == null || processName.equals(provider.processName)) {
                    providers.add(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // nothing installed under that name
        }
        return providers;
    }
}
