package com.example.emeraldstandard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ConsoleHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs the plug-in in the console host, as a user would type to it. */
final class Host {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        System.setOut(new PrintStream(OUT, true));
        System.setErr(System.out);
    }

    /** Starts in dir with the YAML config, when one is given (the defaults fill the rest), runs the lines, stops, and returns what was printed. */
    static String run(Path dir, String config, String... lines) throws Exception {
        return run(start(dir, config), lines);
    }

    static String run(ConsoleHost host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
        host.run("stop");
        return OUT.toString();
    }

    static ConsoleHost start(Path dir, String config) throws Exception {
        Path file = dir.resolve("plugins/EmeraldStandard/config.yml");
        Files.createDirectories(file.getParent());
        if (!config.isEmpty()) Files.writeString(file, config);
        OUT.reset();
        return new ConsoleHost(dir.toFile());
    }

    static void has(String out, String... expected) {
        for (String e : expected) assertTrue(out.contains(e), () -> "missing \"" + e + "\" in:\n" + out);
    }
}
