// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit;

public record Location(World getWorld, double getX, double getY, double getZ) {}
