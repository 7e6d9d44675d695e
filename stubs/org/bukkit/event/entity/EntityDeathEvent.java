/* Stand-in for Bukkit's EntityDeathEvent (stubs/). */
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityDeathEvent extends Event {

	private static final HandlerList handlers = new HandlerList();

	private final LivingEntity entity;

	/**
	 * Unlike Bukkit's, this stub takes no drops list.
	 */
	public EntityDeathEvent(LivingEntity entity) {
		this.entity = entity;
	}

	public LivingEntity getEntity() {
		return entity;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
