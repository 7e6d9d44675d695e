/* Stand-in for Bukkit's LivingEntity (stubs/): only players live here. */
package org.bukkit.entity;

public interface LivingEntity {
}
