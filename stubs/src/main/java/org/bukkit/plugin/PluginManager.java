// Paper API stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.event.*;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public void disablePlugin(Plugin plugin) { ((JavaPlugin) plugin).onDisable(); }

    public void callEvent(Event event) throws ReflectiveOperationException {
        for (Listener l : listeners) {
            // Calls every matching handler in reflection order, with no priorities and no
            // ignoreCancelled filtering.
            for (Method m : l.getClass().getMethods()) if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(l, event);
        }
    }
}
