// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

// Tasks run on the host's thread when it advances ticks; async ones too.
public final class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 0, 0); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(task, tick + Math.max(0, delay), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    public void runDue() {
        for (boolean ran = true; ran; ) {
            ran = false;
            for (BukkitTask t : List.copyOf(tasks)) {
                if (t.isCancelled() || t.due > tick) continue;
                if (t.period > 0) t.due += t.period; else t.cancel();
                ran = true;
                t.task.run();
            }
            tasks.removeIf(BukkitTask::isCancelled);
        }
    }

    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            tick++;
            runDue();
        }
    }
}
