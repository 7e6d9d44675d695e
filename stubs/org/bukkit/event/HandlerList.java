/* Stand-in for Bukkit's HandlerList (stubs/): the handlers of one event class, called by priority. */
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HandlerList {

	private static final List<HandlerList> allLists = new ArrayList<>();

	private final Map<EventPriority, List<Consumer<Event>>> handlers = new EnumMap<>(EventPriority.class);

	public HandlerList() {
		allLists.add(this);
	}

	public void register(EventPriority priority, Consumer<Event> handler) {
		handlers.computeIfAbsent(priority, key -> new ArrayList<>()).add(handler);
	}

	public void call(Event event) {
		for (List<Consumer<Event>> list : handlers.values()) {
			for (Consumer<Event> handler : list) {
				handler.accept(event);
			}
		}
	}

	// What the server does when its plugin is disabled
	public static void unregisterAll() {
		for (HandlerList list : allLists) {
			list.handlers.clear();
		}
	}
}
