/*
 * Runs the whole program in a child JVM through the launcher and the Mixin tweaker, then checks
 * that each woven hook shows up as a report line in the captured chat. The scenario and the chat
 * file are read once for all the tests.
 */
package me.galmebex.soar.fuji.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Starts the program as the README does, with the real Mixin library weaving the hooks into the
 * stand-in game, on the scenario hooks.txt, and reads the chat it prints.
 */
class MixinHooksTest {
    private static String chat;

    @BeforeAll
    static void play() throws Exception {
        Path out = Files.createTempFile("chat", ".txt");
        String scenario = Paths.get(MixinHooksTest.class.getResource("/hooks.txt").toURI()).toString();
        // The child uses the same java binary and class path. Main reads its scenario from the
        // last argument. The local player prints chat to standard output, so that stream goes to
        // the temporary file, while standard error is inherited so that skipped scenario lines
        // appear in the test log.
        Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Dfile.encoding=UTF-8", "-classpath", System.getProperty("java.class.path"),
                "net.minecraft.launchwrapper.Launch", "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker",
                "--mixin", "mixins.anticheat.json", scenario)
                .redirectOutput(out.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // A nonzero exit fails the setup before any test reads the chat.
        assertEquals(0, process.waitFor());
        chat = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
    }

    private static boolean reported(String player, String cheat) {
        // A report line carries the player's name and the cheat's name, each inside fixed colour
        // codes.
        return chat.contains(player + "\u00a7f \u304c \u00a7c" + cheat + "\u00a7f");
    }

    @Test
    void tickHookReportsOtherPlayers() {
        assertTrue(reported("Alex", "Speed"), chat);
    }

    @Test
    void localPlayerHooksRunTheirOwnPasses() {
        assertTrue(reported("Steve", "Scaffold"), chat);
    }

    @Test
    void attackHookStampsTheLocalPlayersAttacks() {
        assertTrue(reported("Steve", "KillAura"), chat);
    }

    @Test
    void itemUseHookCountsBlocksRightAfterAttacks() {
        assertTrue(reported("Steve", "AutoBlock"), chat);
    }

    @Test
    void deathHookForgetsAPlayerWhoLeaves() {
        // This passes only if Alex has a Speed report and Bob has none.
        assertTrue(reported("Alex", "Speed") && !reported("Bob", "Speed"), chat);
    }
}
