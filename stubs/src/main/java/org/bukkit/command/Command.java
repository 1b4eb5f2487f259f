// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) { this.name = name; }
    public String getName() { return name; }
}
