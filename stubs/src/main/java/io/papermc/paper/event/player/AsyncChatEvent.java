// Paper API stand-in.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class AsyncChatEvent extends Event {
    private final Player player;
    /**
     * The message is fixed here; Paper's event lets listeners replace it.
     */
    private final Component message;

    public AsyncChatEvent(Player player, Component message) { this.player = player; this.message = message; }

    public Player getPlayer() { return player; }
    public Component message() { return message; }
}
