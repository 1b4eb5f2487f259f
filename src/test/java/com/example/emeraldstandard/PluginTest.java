package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {
    @TempDir Path dir;

    @Test
    void startsFillsConfigKeepsEditsAndAnswersEachCommand() throws Exception {
        has(run(dir, "tpa:\n  timeoutSeconds: 7\n", "a /balance", "a /bank", "a /market", "a /marketstats", "a /store", "a /tpa b", "a /tpaccept", "a /tpdeny"),
                "EmeraldStandard 1.0.2 enabled.", "[a] Balance: $0.00", "Emerald rate: $25.00", "b is not online", "no teleport request waiting",
                "EmeraldStandard disabled.");
        String config = Files.readString(dir.resolve("plugins/EmeraldStandard/config.yml"));
        has(config, "timeoutSeconds: 7", "REDSTONE:", "listingExpiryDays: 0", "emaWindowBuckets: 12", "USD: 25.0");
    }
}
