package net.beldetra.pointsapi.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by PointsAPI.reload once the config has been reread from disk.
 */
public class PointsAPIReloadEvent extends Event {

	private static final HandlerList handlers = new HandlerList();
	
	public HandlerList getHandlers() {
		
		return handlers;
		
	}
	
	public static HandlerList getHandlerList() {
		
		return handlers;
		
	}
	
}
