/*
 * Keeps at most one pending teleport request per target, keyed by the target's UUID. request
 * replaces any earlier request and schedules a timeout that removes it and tells both players.
 * accept and deny remove the request through take, which cancels that timeout, then either
 * teleport the requester or notify them.
 */
package com.example.emeraldstandard.tpa;

import com.example.emeraldstandard.util.TextUtil;

import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public record TpaManager(Plugin plugin, long timeoutSeconds, Map<UUID, Request> pending) {
    private record Request(Player from, BukkitTask timeout) {}

    public TpaManager(Plugin plugin, long timeoutSeconds) {
        this(plugin, timeoutSeconds, new HashMap<>());
    }

    public void request(Player from, Player to) {
        // A request already waiting for this target is dropped without a message and its timeout
        // is cancelled, so the newest requester wins.
        take(to, false);
        pending.put(to.getUniqueId(), new Request(from, plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            pending.remove(to.getUniqueId());
            from.sendMessage(TextUtil.warn("Your request to " + to.getName() + " lapsed."));
            to.sendMessage(TextUtil.warn(from.getName() + "'s request lapsed."));
        }, timeoutSeconds * 20L)));
        from.sendMessage(TextUtil.ok("Teleport request sent to " + to.getName() + "."));
        to.sendMessage(TextUtil.ok(from.getName() + " asks to teleport to you: /tpaccept or /tpdeny"));
    }

    public void accept(Player target) {
        Request r = take(target, true);
        if (r == null) return;
        r.from().teleport(target.getLocation());
        r.from().sendMessage(TextUtil.ok("Teleported to " + target.getName() + "."));
        target.sendMessage(TextUtil.ok("Accepted."));
    }

    public void deny(Player target) {
        Request r = take(target, true);
        if (r == null) return;
        r.from().sendMessage(TextUtil.warn(target.getName() + " denied your request."));
        target.sendMessage(TextUtil.ok("Denied."));
    }

    private Request take(Player target, boolean warn) {
        Request r = pending.remove(target.getUniqueId());
        if (r != null) r.timeout().cancel();
        else if (warn) target.sendMessage(TextUtil.warn("No request is waiting."));
        return r;
    }
}
