// Paper API stand-in.
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.Plugin;

// Tasks, async ones too, run on the host's thread as it advances ticks.
public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return runTaskTimer(plugin, task, delay, period); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new BukkitTask(task, tick + delay, period));
        return tasks.get(tasks.size() - 1);
    }

    public void runDue() {
        tasks.removeIf(x -> x.cancelled);
        for (Optional<BukkitTask> t; (t = tasks.stream().filter(x -> !x.cancelled && x.due <= tick).findFirst()).isPresent(); ) {
            // A task added during this loop that is already due runs in the same pass, not on the
            // next tick as in Bukkit.
            t.get().cancelled = t.get().period <= 0;
            t.get().due += t.get().period;
            t.get().task.run();
        }
    }

    public void tick(long count) {
        for (long end = tick + count; tick < end; runDue()) tick++;
    }
}
