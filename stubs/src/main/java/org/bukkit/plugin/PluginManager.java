// Paper API stand-in.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }

    // Calls each @EventHandler method whose one parameter takes the event.
    public void callEvent(Event event) throws ReflectiveOperationException {
        for (Listener l : List.copyOf(listeners)) {
            for (Method m : l.getClass().getMethods()) {
                if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(l, event);
            }
        }
    }

    public void disablePlugin(Plugin plugin) {
        listeners.clear();
        ((JavaPlugin) plugin).onDisable();
    }
}
