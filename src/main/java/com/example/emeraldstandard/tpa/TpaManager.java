package com.example.emeraldstandard.tpa;

import com.example.emeraldstandard.util.TextUtil;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/** One waiting request per target, until accepted, denied or timed out. */
public final class TpaManager {
    private record Request(UUID requester, BukkitTask timeout) {}

    private final Plugin plugin;
    private final long timeoutSeconds;
    private final Map<UUID, Request> pending = new ConcurrentHashMap<>();

    public TpaManager(Plugin plugin, long timeoutSeconds) {
        this.plugin = plugin;
        this.timeoutSeconds = timeoutSeconds;
    }

    public void request(Player from, Player to) {
        Request old = pending.remove(to.getUniqueId());
        if (old != null) old.timeout().cancel();
        UUID target = to.getUniqueId();
        BukkitTask timeout = plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            Request r = pending.remove(target);
            if (r == null) return;
            tell(r.requester(), "Your teleport request lapsed.");
            tell(target, "The teleport request from " + from.getName() + " lapsed.");
        }, timeoutSeconds * 20L);
        pending.put(target, new Request(from.getUniqueId(), timeout));
        from.sendMessage(TextUtil.ok("Teleport request sent to " + to.getName() + "."));
        to.sendMessage(TextUtil.ok(from.getName() + " wants to teleport to you: /tpaccept or /tpdeny within " + timeoutSeconds + "s."));
    }

    public void accept(Player target) {
        Request r = take(target);
        if (r == null) return;
        Player from = Bukkit.getPlayer(r.requester());
        if (from == null) {
            target.sendMessage(TextUtil.warn("The requester is no longer online."));
            return;
        }
        from.teleport(target.getLocation());
        from.sendMessage(TextUtil.ok("Teleported to " + target.getName() + "."));
        target.sendMessage(TextUtil.ok("Accepted " + from.getName() + "'s request."));
    }

    public void deny(Player target) {
        Request r = take(target);
        if (r == null) return;
        tell(r.requester(), target.getName() + " denied your teleport request.");
        target.sendMessage(TextUtil.ok("Request denied."));
    }

    private Request take(Player target) {
        Request r = pending.remove(target.getUniqueId());
        if (r == null) target.sendMessage(TextUtil.warn("You have no teleport request waiting."));
        else r.timeout().cancel();
        return r;
    }

    private static void tell(UUID id, String text) {
        Player p = Bukkit.getPlayer(id);
        if (p != null) p.sendMessage(TextUtil.warn(text));
    }
}
