package com.example.emeraldstandard.difficulty;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.*;
import org.bukkit.plugin.Plugin;

/** Sets every world to EASY, NORMAL or HARD, picked at random in proportion to the weights above 0. */
public final class DifficultyRandomizer implements Runnable {
    private static final Difficulty[] CHOICES = {Difficulty.EASY, Difficulty.NORMAL, Difficulty.HARD};
    private final Plugin plugin;
    private final double[] weights;

    public DifficultyRandomizer(Plugin plugin, double easy, double normal, double hard) {
        this.plugin = plugin;
        this.weights = new double[]{Math.max(0, easy), Math.max(0, normal), Math.max(0, hard)};
    }

    @Override
    public void run() {
        double roll = ThreadLocalRandom.current().nextDouble() * (weights[0] + weights[1] + weights[2]);
        for (int i = 0; i < 3; i++) {
            roll -= weights[i];
            if (weights[i] > 0 && roll < 0) {
                for (World world : plugin.getServer().getWorlds()) world.setDifficulty(CHOICES[i]);
                plugin.getLogger().info("Difficulty set to " + CHOICES[i] + ".");
                return;
            }
        }
    }
}
