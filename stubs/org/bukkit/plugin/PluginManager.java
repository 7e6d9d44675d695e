/* Stand-in for Bukkit's PluginManager (stubs/): registers listeners and calls events. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	// Each @EventHandler method joins the HandlerList of the event class it takes
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Unlike Bukkit, non-public handler methods are skipped here.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation == null) {
				continue;
			}
			try {
				HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
				handlers.register(annotation.priority(), event -> {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						// Bukkit logs a failing handler and goes on; this stub throws, stopping
						// later handlers.
						throw new IllegalStateException("Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getDescription().getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Not an event handler: " + method, e);
			}
		}
	}

	public void callEvent(Event event) {
		event.getHandlers().call(event);
	}
}
