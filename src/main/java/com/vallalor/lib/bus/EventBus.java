package com.vallalor.lib.bus;

import android.support.annotation.NonNull;

import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.bus.event.EventThread;
import com.vallalor.lib.bus.message.BusMessage;

import io.reactivex.b.b;
import io.reactivex.d.g;
import io.reactivex.d.h;
import io.reactivex.d.q;
import io.reactivex.e_2;
import io.reactivex.h.a;
import io.reactivex.h.c;
import io.reactivex.k;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线
 */
public class EventBus {

    protected static EventBus instance;
    private ConcurrentHashMap<Object, io.reactivex.b.a> subscriptions = new ConcurrentHashMap<>();
    private final c subject;

    private EventBus() {
        subject = a.a().b();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps tag and payload in one BusMessage; observeEvent keeps only messages whose code
     * matches.
     */
    private void dispatch(@NonNull int c, Object p) {
        subject.onNext(new BusMessage(c, p));
    }

    /**
     * Subscribes each method annotated with Sub. With includeSuper, only the direct superclass is
     * added, not further ancestors.
     */
    private void subscribeMethods(@NonNull final Object host, final boolean includeSuper) {
        e_2.a(host)
                .a(new q<Object>() {
                    @Override
                    public boolean a(@NonNull Object o) {
                        // True only while the host has no entry in subscriptions, so registering a
                        // host twice does not subscribe its methods again until unregister removes
                        // the entry.
                        return subscriptions.get(host) == null;
                    }
                })
                .a(new h<Object, org.a.a<Method>>() {
                    @Override
                    public org.a.a<Method> apply(@NonNull Object o) {
                        Method[] methods = o.getClass().getDeclaredMethods();
                        if (includeSuper) {
                            // Superclass methods come first in the merged array, then the host's
                            // own.
                            Method[] superclassMethods = o.getClass().getSuperclass().getDeclaredMethods();
                            Method[] mergerMethods = new Method[methods.length + superclassMethods.length];
                            for (int i = 0; i < superclassMethods.length; i++) {
                                mergerMethods[i] = superclassMethods[i];
                            }
                            for (int i = 0; i < methods.length; i++) {
                                mergerMethods[superclassMethods.length + i] = methods[i];
                            }
                            return e_2.a(mergerMethods);
                        }
                        return e_2.a(methods);
                    }
                })
                .b(new h<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) {
                        // Private subscriber methods must be made accessible before invoke can
                        // call them.
                        if (o instanceof Method) {
                            ((Method) o).setAccessible(true);
                        }
                        return o;
                    }
                })
                .a(new q<Object>() {
                    @Override
                    public boolean a(@NonNull Object o) {
                        if (o instanceof Method) {
                            return ((Method) o).isAnnotationPresent(Sub.class);
                        }
                        return false;
                    }
                })
                .a(new g<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (o instanceof Method) {
                            subscribeMethod((Method) o, host);
                        }
                    }
                });
    }

    /**
     * Emits the payload of every message whose code equals tag, cast to eventType.
     */
    public <T> k observeEvent(final int tag, Class<T> eventType) {
        return subject
                .ofType(BusMessage.class)
                .filter(new q<BusMessage>() {
                    @Override
                    public boolean a(BusMessage m) {
                        return m.code == tag;
                    }
                })
                .map(new h<BusMessage, Object>() {
                    @Override
                    public Object apply(BusMessage m) {
                        return m.payload;
                    }
                })
                .cast(eventType);
    }

    public void register(@NonNull final Object host) {
        registerHost(host, false);
    }

    /**
     * All subscriptions of one host share one container, so unregister can dispose them together.
     */
    protected void addDisposable(Object host, b disposable) {
        io.reactivex.b.a diss = subscriptions.get(host);
        if (diss == null) {
            diss = new io.reactivex.b.a();
        }
        diss.a(disposable);
        subscriptions.put(host, diss);
    }

    /**
     * Only classes annotated with SubHost are scanned; others are skipped without error, and
     * errors while scanning are swallowed.
     */
    public void registerHost(@NonNull final Object host, final boolean includeSuper) {
        e_2.a(host)
                .b(new h<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) {
                        return o.getClass().getAnnotation(SubHost.class);
                    }
                })
                .a(new q<Object>() {
                    @Override
                    public boolean a(@NonNull Object o) {
                        return o != null;
                    }
                })
                .a(new g<Object>() {
                    @Override
                    public void accept(Object o) {
                        subscribeMethods(host, includeSuper);
                    }
                }, new g() {
                    @Override
                    public void accept(Object o) {
                        Throwable t = (Throwable) o;
                        t.getMessage();
                    }
                });

    }

    /**
     * The first parameter type becomes the event type. A method with no parameters listens with
     * Object and is called without arguments. Subscriber methods take zero or one parameter.
     */
    protected void subscribeMethod(final Method method, final Object host) {
        Class<?>[] paramTypes = method.getParameterTypes();
        Class<?> clazz = Object.class;
        if (paramTypes.length > 0) {
            clazz = paramTypes[0];
        }
        Sub sub = method.getAnnotation(Sub.class);
        k e = observeEvent(sub.tag(), clazz);
        addDisposable(host, e.observeOn(EventThread.getScheduler(sub.thread()))
                .subscribe(new g() {
                    @Override
                    public void accept(Object o) {
                        // Exceptions thrown by the subscriber arrive wrapped in
                        // InvocationTargetException and are only printed, so one failing call does
                        // not end the subscription.
                        try {
                            if (paramTypes.length > 0) {
                                method.invoke(host, o);
                            } else {
                                method.invoke(host);
                            }
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        } catch (InvocationTargetException e1) {
                            e1.printStackTrace();
                        }
                    }
                }, new g() {
                    @Override
                    public void accept(Object o) {
                        Throwable t = (Throwable) o;
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Takes one or two arguments. A lone Integer is sent as a tag with a placeholder payload. Any
     * other lone value goes out under 1000000, the default Sub tag. With two, the first must be an
     * Integer tag, else ClassCastException, and the second is the payload.
     */
    public void post(Object... p) {
        if ((p == null) || p.length == 0 || p.length > 2) {
            throw new IllegalArgumentException("post方法需要一个或者两个参数");
        }
        int code;
        Object param;
        if (p.length == 1) {
            if (p[0] instanceof Integer) {
                dispatch((int) p[0], new Object());
                return;
            } else if (!(p[0] instanceof java.lang.Object)) {
                return;
            }
            code = 1000000;
            param = p[0];
        } else if (p.length > 1){
            code = (int) p[0];
            param = p[1];
        }else{
            return;
        }

        dispatch(code, param);
    }

    /**
     * Disposes every subscription of the host and drops its entry, which lets a later register
     * subscribe it again. Null and unknown hosts are ignored.
     */
    public void unregister(Object host) {
        if (host != null) {
            io.reactivex.b.a diss = subscriptions.get(host);
            if (diss != null) {
                diss.dispose();
                subscriptions.remove(host);
            }
        }
    }

}
