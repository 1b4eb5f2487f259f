/*
 * Turns each job of jobs.txt into a dynamic test named by the job's first line, and runs its lines
 * against a fresh temporary folder. All output lands in one buffer, and each = line must match
 * after the previous match, so expectations must follow output order. A host starts at the first
 * typed line and is stopped at the end, even when an assertion fails.
 */
package com.example.emeraldstandard;

import static org.junit.jupiter.api.Assertions.*;

import host.ConsoleHost;
import java.io.*;
import java.nio.file.*;
import java.sql.DriverManager;
import java.util.*;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.*;

// Types each job of jobs.txt to the console host in a fresh folder DIR. "= text" must come next in the output,
// "! text" must not; config, cat, sql and png write or check config.yml, data.db and a pixel.
class JobsTest {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();

    static {
        // Set once before any test, so all host and plug-in printing, errors included, lands in
        // OUT.
        System.setOut(new PrintStream(OUT, true));
        System.setErr(System.out);
    }

    @TestFactory
    Stream<DynamicTest> jobs() throws IOException {
        String jobs = new String(getClass().getResourceAsStream("/jobs.txt").readAllBytes());
        // Splitting on a newline followed by "# " and skipping the first piece drops any text
        // before the first job.
        return Arrays.stream(jobs.split("\n# ")).skip(1).map(job -> DynamicTest.dynamicTest(job.lines().findFirst().get(), () -> run(job.lines().skip(1).toList())));
    }

    private static void run(List<String> lines) throws Exception {
        Path dir = Files.createTempDirectory("job");
        Path data = Files.createDirectories(dir.resolve("plugins/EmeraldStandard"));
        ConsoleHost host = null;
        OUT.reset();
        int from = 0;
        try {
            for (String line : lines) {
                line = line.replace("DIR", dir.toString());
                String arg = line.substring(line.indexOf(' ') + 1);
                String[] p = arg.split(" ");
                // Searching from the last match means a ! line fails only on text that comes after
                // that match.
                int at = OUT.toString().indexOf(arg, from);
                switch (line.split(" ")[0]) {
                    case "=" -> {
                        assertTrue(at >= 0, "missing " + arg + " in:\n" + OUT);
                        from = at + arg.length();
                    }
                    case "!" -> assertTrue(at < 0, "unexpected " + arg + " in:\n" + OUT);
                    case "config" -> Files.writeString(data.resolve("config.yml"), arg);
                    case "cat" -> System.out.println(Files.readString(data.resolve(arg)));
                    case "sql" -> DriverManager.getConnection("jdbc:sqlite:" + data.resolve("data.db")).createStatement().execute(arg);
                    case "png" -> assertEquals(p[3], Integer.toHexString(ImageIO.read(new File(p[0])).getRGB(Integer.parseInt(p[1]), Integer.parseInt(p[2])) & 0xFFFFFF));
                    default -> {
                        if (host == null) host = new ConsoleHost(dir.toFile());
                        // run returns false after stop, so the next typed line starts a new host
                        // on the same folder and data.
                        if (!host.run(line)) host = null;
                    }
                }
            }
        } finally {
            if (host != null) host.run("stop");
        }
    }
}
