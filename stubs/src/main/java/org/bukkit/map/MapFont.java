// Paper API stand-in.
package org.bukkit.map;

public class MapFont {}
