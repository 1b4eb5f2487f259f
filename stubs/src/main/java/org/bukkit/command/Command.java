// Paper API stand-in.
package org.bukkit.command;

// Also what the server's PluginCommand holds.
public class Command {
    private final String name;
    public CommandExecutor executor;
    public TabCompleter completer;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
