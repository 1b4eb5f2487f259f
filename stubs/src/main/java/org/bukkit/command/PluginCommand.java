// Paper API stand-in.
package org.bukkit.command;

public final class PluginCommand extends Command {
    public CommandExecutor executor;
    public TabCompleter completer;

    public PluginCommand(String name) { super(name); }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
