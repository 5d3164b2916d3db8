package device;

import android.net.EthernetManager;
import android.net.wifi.WifiManager;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.Function;

/**
 * Robolectric as the box runs the app (the start command and the tests that need it): with the
 * members that the box vendor's framework adds to EthernetManager and WifiManager, which SDK 35
 * lacks. Their calls in the network manager (com.zalmevik.hotel, instrumented for it) go to the
 * box's ethernet port and Wi-Fi ({@link BoxEthernetManager}, {@link BoxWifiManager}).
 */
public class BoxRunner extends RobolectricTestRunner {

    public BoxRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new VendorFramework());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.zalmevik.hotel").build();
    }

    /** The box's other shadows (robolectric.properties), with its ethernet port and Wi-Fi. */
    @Override
    protected Class<?>[] getExtraShadows(FrameworkMethod method) {
        List<Class<?>> shadows = new ArrayList<>(Arrays.asList(super.getExtraShadows(method)));
        shadows.add(BoxEthernetManager.class);
        shadows.add(BoxWifiManager.class);
        return shadows.toArray(new Class<?>[0]);
    }

    /** The vendor's members: a call of one goes to the method of that name on the manager's box shadow. */
    public static class VendorFramework extends Interceptor {

        public VendorFramework() {
            super(new MethodRef(EthernetManager.class, "getDhcpInfo"), new MethodRef(EthernetManager.class, "getLinkState"),
                    new MethodRef(EthernetManager.class, "setEnabled"), new MethodRef(EthernetManager.class, "getConfiguration"),
                    new MethodRef(EthernetManager.class, "setConfiguration"), new MethodRef(WifiManager.class, "setWifiApEnabled"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return returnDefaultValue(signature);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            Class<?> manager = type.parameterType(0);
            Class<?> shadow = manager == WifiManager.class ? BoxWifiManager.class : BoxEthernetManager.class;
            MethodHandles.Lookup lookup = MethodHandles.lookup();
            MethodHandle extract = lookup.findStatic(Shadow.class, "extract", MethodType.methodType(Object.class, Object.class));
            return MethodHandles.filterArguments(lookup.findVirtual(shadow, methodName, type.dropParameterTypes(0, 1)), 0,
                    extract.asType(MethodType.methodType(shadow, manager)));
        }
    }
}
