/*
 * Picks EASY, NORMAL or HARD by a weighted random draw, applies it to every loaded world and logs
 * the choice. Negative weights count as zero.
 */
package com.example.emeraldstandard.difficulty;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.*;
import org.bukkit.plugin.Plugin;

public record DifficultyRandomizer(Plugin plugin, double easy, double normal, double hard) implements Runnable {
    @Override
    public void run() {
        double[] weights = {Math.max(0, easy), Math.max(0, normal), Math.max(0, hard)};
        // The roll is in [0, total), and the first weight that takes it below zero wins. Weights
        // 1, 2, 1 with roll 2.5 give 1.5 and then -0.5, so NORMAL. If every weight is zero,
        // nothing changes.
        double roll = ThreadLocalRandom.current().nextDouble() * (weights[0] + weights[1] + weights[2]);
        for (int i = 0; i < 3; i++) {
            roll -= weights[i];
            if (weights[i] <= 0 || roll >= 0) continue;
            Difficulty difficulty = new Difficulty[]{Difficulty.EASY, Difficulty.NORMAL, Difficulty.HARD}[i];
            plugin.getServer().getWorlds().forEach(w -> w.setDifficulty(difficulty));
            plugin.getLogger().info("Difficulty set to " + difficulty + ".");
            return;
        }
    }
}
