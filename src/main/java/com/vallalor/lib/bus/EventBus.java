/*
 * Routes tagged messages from post() to annotated methods of registered objects through one RxJava
 * subject shared by the whole process. registerHost accepts only classes marked @SubHost, reflects
 * over their declared methods and optionally the direct superclass's, and subscribes each @Sub
 * method to messages whose code equals its tag, invoking it on the scheduler its thread value
 * names. Each host's subscriptions sit in one CompositeDisposable that unregister disposes;
 * registering a host again does nothing until it is unregistered. Messages are not replayed, so
 * only subscriptions existing at post time receive them.
 */
package com.vallalor.lib.bus;

import android.support.annotation.NonNull;

import com.vallalor.lib.bus.annotation.Sub;
import com.vallalor.lib.bus.annotation.SubHost;
import com.vallalor.lib.bus.event.EventThread;
import com.vallalor.lib.bus.message.BusMessage;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import org.reactivestreams.Publisher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线
 */
public class EventBus {

    protected static EventBus instance;
    /**
     * Maps each host to all of its method subscriptions; a present entry is what blocks
     * re-registration in subscribeMethods.
     */
    private ConcurrentHashMap<Object, CompositeDisposable> subscriptions = new ConcurrentHashMap<>();
    private final Subject<Object> subject;

    private EventBus() {
        // Serialized so post() may be called from several threads; as a PublishSubject it delivers
        // each message only to current subscribers.
        subject = PublishSubject.create().toSerialized();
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

    private void dispatch(int code, Object payload) {
        subject.onNext(new BusMessage(code, payload));
    }

    private void subscribeMethods(@NonNull final Object host, final boolean includeSuper) {
        Flowable.just(host)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(@NonNull Object o) {
                        // Skips hosts already in subscriptions, so a second register call adds no
                        // duplicate deliveries.
                        return subscriptions.get(host) == null;
                    }
                })
                .flatMap(new Function<Object, Publisher<Method>>() {
                    @Override
                    public Publisher<Method> apply(@NonNull Object o) {
                        Method[] methods = o.getClass().getDeclaredMethods();
                        if (includeSuper) {
                            // Superclass methods come first in the merged array, then the host
                            // class's own; only the direct superclass is searched.
                            Method[] superclassMethods = o.getClass().getSuperclass().getDeclaredMethods();
                            Method[] mergerMethods = new Method[methods.length + superclassMethods.length];
                            for (int i = 0; i < superclassMethods.length; i++) {
                                mergerMethods[i] = superclassMethods[i];
                            }
                            for (int i = 0; i < methods.length; i++) {
                                mergerMethods[superclassMethods.length + i] = methods[i];
                            }
                            return Flowable.fromArray(mergerMethods);
                        }
                        return Flowable.fromArray(methods);
                    }
                })
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) {
                        // Lets private and protected @Sub methods be invoked reflectively.
                        if (o instanceof Method) {
                            ((Method) o).setAccessible(true);
                        }
                        return o;
                    }
                })
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(@NonNull Object o) {
                        if (o instanceof Method) {
                            return ((Method) o).isAnnotationPresent(Sub.class);
                        }
                        return false;
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (o instanceof Method) {
                            subscribeMethod((Method) o, host);
                        }
                    }
                });
    }

    /**
     * Filters bus messages by code, unwraps the payload and casts it to eventType; a payload of
     * another type makes the cast fail, which ends that stream with an error.
     */
    public <T> Observable<T> observeEvent(final int tag, Class<T> eventType) {
        return subject
                .ofType(BusMessage.class)
                .filter(new Predicate<BusMessage>() {
                    @Override
                    public boolean test(BusMessage m) {
                        return m.code == tag;
                    }
                })
                .map(new Function<BusMessage, Object>() {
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

    protected void addDisposable(Object host, Disposable disposable) {
        CompositeDisposable diss = subscriptions.get(host);
        if (diss == null) {
            diss = new CompositeDisposable();
        }
        diss.add(disposable);
        subscriptions.put(host, diss);
    }

    public void registerHost(@NonNull final Object host, final boolean includeSuper) {
        Flowable.just(host)
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) {
                        // RxJava does not allow map to return null, so for a class without
                        // @SubHost the chain fails into the error consumer below and nothing is
                        // subscribed.
                        return o.getClass().getAnnotation(SubHost.class);
                    }
                })
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(@NonNull Object o) {
                        return o != null;
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        subscribeMethods(host, includeSuper);
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        Throwable t = (Throwable) o;
                        t.getMessage();
                    }
                });

    }

    protected void subscribeMethod(final Method method, final Object host) {
        Class<?>[] paramTypes = method.getParameterTypes();
        // A no-argument method observes as Object, so any payload on its tag passes the cast;
        // otherwise the first parameter type decides which payloads fit. Methods must take zero or
        // one parameter, since invoke passes at most one argument.
        Class<?> clazz = Object.class;
        if (paramTypes.length > 0) {
            clazz = paramTypes[0];
        }
        Sub sub = method.getAnnotation(Sub.class);
        Observable<?> e = observeEvent(sub.tag(), clazz);
        // Each delivery is moved onto the scheduler chosen by the annotation's thread value before
        // the method runs.
        addDisposable(host, e.observeOn(EventThread.getScheduler(sub.thread()))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        // Reflection failures, including exceptions thrown by the method itself,
                        // are printed and the subscription keeps running.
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
                }, new Consumer() {
                    @Override
                    public void accept(Object o) {
                        Throwable t = (Throwable) o;
                        t.printStackTrace();
                    }
                }));
    }

    /**
     * Accepts (tag), (payload) or (tag, payload): an Integer alone is a tag with a fresh Object
     * payload, any other single value goes to tag 1000000, the default tag of Sub, and two values
     * take the first as an int tag. An Integer payload therefore needs an explicit tag. Zero or
     * more than two arguments throw IllegalArgumentException.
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
     * subscribe it anew; unknown or null hosts are ignored.
     */
    public void unregister(Object host) {
        if (host != null) {
            CompositeDisposable diss = subscriptions.get(host);
            if (diss != null) {
                diss.dispose();
                subscriptions.remove(host);
            }
        }
    }

}
