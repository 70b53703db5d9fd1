// Stand-in for AndroidEventBus (not served): delivers a posted event to every registered @Subscriber
// method whose tag matches and whose one parameter accepts the event, on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();
    static {
        BOXES.put(int.class, Integer.class); BOXES.put(long.class, Long.class);
        BOXES.put(boolean.class, Boolean.class); BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class); BOXES.put(short.class, Short.class);
        BOXES.put(byte.class, Byte.class); BOXES.put(char.class, Character.class);
    }

    private final List<Object[]> subscriptions = new ArrayList<>(); // {subscriber, method}
    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null) return;
        for (Object[] s : subscriptions) if (s[0] == subscriber) return; // already registered
        Set<String> overridden = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android") && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    // an overridden method reaches the override already; deliver once
                    if (!Modifier.isPrivate(m.getModifiers()) && !overridden.add(m.getName() + m.getParameterTypes()[0].getName())) continue;
                    m.setAccessible(true);
                    subscriptions.add(new Object[]{subscriber, m});
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscriptions.removeIf(s -> s[0] == subscriber);
    }

    public void post(final Object event, final String tag) {
        if (event == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
            return;
        }
        synchronized (this) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(() -> deliver(event, tag));
    }

    private void deliver(Object event, String tag) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Object[] s : subscriptions) {
                Method m = (Method) s[1];
                Class<?> type = m.getParameterTypes()[0];
                if (type.isPrimitive()) type = BOXES.get(type);
                if (m.getAnnotation(Subscriber.class).tag().equals(tag) && type.isInstance(event)) targets.add(s);
            }
        }
        for (Object[] s : targets) {
            synchronized (this) {
                if (!subscriptions.contains(s)) continue; // unregistered by an earlier delivery
            }
            try {
                ((Method) s[1]).invoke(s[0], event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
