package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaTest {
    @TempDir Path dir;

    @Test
    void acceptDenyAndTimeout() throws Exception {
        has(run(dir, "tpa: {timeoutSeconds: 2}\n", "alice where", "bob where", "alice /tpa bob", "bob /tpaccept", "alice where", "carol /tpa bob",
                        "bob /tpdeny", "carol where", "carol /tpa bob", "tick 39", "bob /tpaccept", "carol /tpa bob", "tick 40", "bob /tpaccept",
                        "alice /tpa alice", "alice /tpa nobody", "alice tab /tpa "),
                "Location[getWorld=world, getX=100.0", "[bob] Accepted.", "[alice] Teleported to bob.", "world NORMAL Location[getWorld=world, getX=100.0",
                "[carol] bob denied your teleport request.", "world NORMAL Location[getWorld=world, getX=200.0", "[carol] Teleported to bob.",
                "[carol] Your teleport request to bob lapsed.", "[bob] The teleport request from carol lapsed.", "You have no teleport request waiting.",
                "You can't teleport to yourself.", "nobody is not online.", "[tab] alice, bob, carol");
    }

    @Test
    void difficultyFollowsTheWeights() throws Exception {
        has(run(dir, "difficulty: {periodSeconds: 1, weights: {easy: 0, normal: -1, hard: 1}}\n", "a where", "tick 20", "a where"),
                "world NORMAL", "Difficulty set to HARD.", "world HARD");
    }
}
