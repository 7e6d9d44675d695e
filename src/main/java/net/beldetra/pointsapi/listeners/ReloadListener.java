package net.beldetra.pointsapi.listeners;

import net.beldetra.pointsapi.db.mysql.SQLUtil;
import net.beldetra.pointsapi.events.PointsAPIReloadEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ReloadListener implements Listener {

	// On reload, reports the database strategy in use and, for MySQL,
	// creates the default table if it doesn't exist yet
	@EventHandler
	public void onReload(PointsAPIReloadEvent event) {
		
		if(SQLUtil.isEnabled()) {
			
			System.out.println("[PointsAPI] MySQL is enabled!");
			System.out.println("[PointsAPI] Using database strategy: Sql");
			SQLUtil.createDefaultTable();
			System.out.println("[PointsAPI] Setup complete!");
			
		} else {
			
			System.out.println("[PointsAPI] FlatFile is enabled!");
			System.out.println("[PointsAPI] Using database strategy: Flatfile");
			System.out.println("[PointsAPI] Setup complete!");
			
		}
		
	}
	
}
