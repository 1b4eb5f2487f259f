/*
 * Routes a player's next chat line to a waiting callback instead of public chat. begin stores one
 * prompt per player UUID in a concurrent map. onChat catches that player's chat on the async chat
 * thread, stops the broadcast and passes the trimmed plain text to the main thread. There the
 * input callback runs, or for "cancel" the prompt is removed and the cancel callback runs. After
 * ordinary input the prompt stays registered, so callers end it themselves.
 */
package com.example.emeraldstandard.chat;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.plugin.Plugin;

public record ChatPromptManager(Plugin plugin, Map<UUID, Prompt> prompts) implements Listener {
    private record Prompt(Consumer<String> onInput, Runnable onCancel) {}

    public ChatPromptManager(Plugin plugin) {
        this(plugin, new ConcurrentHashMap<>());
    }

    public void begin(Player player, String prompt, Consumer<String> onInput, Runnable onCancel) {
        // Closes any open inventory so the player can type the answer in chat.
        player.closeInventory();
        // A second begin for the same player replaces the earlier prompt without running its
        // cancel callback.
        prompts.put(player.getUniqueId(), new Prompt(onInput, onCancel));
        player.sendMessage(Component.text(prompt + " (or 'cancel')", NamedTextColor.AQUA));
    }

    public void end(Player player) {
        prompts.remove(player.getUniqueId());
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        Prompt prompt = prompts.get(player.getUniqueId());
        if (prompt == null) return;
        // Cancelling keeps the answer out of public chat.
        event.setCancelled(true);
        String text = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        // AsyncChatEvent fires off the main thread, so the callbacks are scheduled for the next
        // server tick, where they can touch inventories and other Bukkit state.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The text is already trimmed and compared ignoring case, so " CANCEL " also cancels.
            if (!text.equalsIgnoreCase("cancel")) {
                prompt.onInput().accept(text);
                return;
            }
            end(player);
            prompt.onCancel().run();
        });
    }
}
