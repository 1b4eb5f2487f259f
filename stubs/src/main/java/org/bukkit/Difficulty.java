// Paper API stand-in.
package org.bukkit;

public enum Difficulty { PEACEFUL, EASY, NORMAL, HARD }
