package com.example.emeraldstandard.difficulty;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

/** Each run sets every world to EASY, NORMAL or HARD, picked at random in proportion to the weights. */
public final class DifficultyRandomizer implements Runnable {
    private final Plugin plugin;
    private final double[] weights;

    public DifficultyRandomizer(Plugin plugin, double easy, double normal, double hard) {
        this.plugin = plugin;
        this.weights = new double[]{easy, normal, hard};
    }

    @Override
    public void run() {
        double total = 0;
        for (double w : weights) total += Math.max(0, w);
        if (total <= 0) return;
        double roll = ThreadLocalRandom.current().nextDouble(total);
        Difficulty[] choices = {Difficulty.EASY, Difficulty.NORMAL, Difficulty.HARD};
        int pick = 0;
        // A weight not above 0 is skipped, so it is never chosen.
        while (weights[pick] <= 0 || roll >= weights[pick]) {
            roll -= Math.max(0, weights[pick]);
            pick++;
        }
        for (World world : plugin.getServer().getWorlds()) world.setDifficulty(choices[pick]);
        plugin.getLogger().info("Difficulty set to " + choices[pick] + ".");
    }
}
