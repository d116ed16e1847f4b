// Stand-in for Bukkit 1.8's PluginManager: registers @EventHandler methods as Bukkit does (public ones,
// inherited included, and the class's own declared ones, private included) and calls an event's
// handlers from LOWEST to MONITOR, in registration order within a priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored in this stub, unlike Bukkit, which throws
     * IllegalPluginAccessException when the plug-in is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.getParameterTypes().length != 1) continue;
            method.setAccessible(true);
            handlers.add(new Handler(listener, method, annotation));
        }
    }

    public void unregisterEvents(Listener listener) {
        handlers.removeIf(handler -> handler.listener == listener);
    }

    public void callEvent(Event event) {
        List<Handler> called = new ArrayList<>(handlers);
        called.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Handler handler : called) {
            // In this stub, a handler whose annotation sets ignoreCancelled still runs for an
            // event that is already cancelled; Bukkit skips such handlers.
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Bukkit.getLogger().severe("Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.listener.getClass().getName());
                (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
            }
        }
    }

    private static class Handler {
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Listener listener, Method method, EventHandler annotation) {
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }
}
