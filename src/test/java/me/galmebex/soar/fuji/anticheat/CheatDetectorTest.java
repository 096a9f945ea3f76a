/*
 * Tests CheatDetector by calling its tick, attack and block hooks directly on stub players and
 * counting the report lines that reach a local player who records its chat. Each tick first moves
 * a player by its motion and then runs the pass. The chat list and the name counter are static, so
 * they are shared by every test. The chat is emptied before each test, while the counter keeps
 * growing, so no two players share a name.
 */
package me.galmebex.soar.fuji.anticheat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import unnamed.a;
import unnamed.afh;
import unnamed.alz;
import unnamed.arm;
import unnamed.ave;
import unnamed.bdb;
import unnamed.bew;
import unnamed.cj;
import unnamed.fa;
import unnamed.pf;
import unnamed.wn;

/**
 * Runs CheatDetector's pass as the tick hook does, on players that each test moves, and reads
 * the local player's chat.
 */
class CheatDetectorTest {
    private static final List<String> chat = new ArrayList<>();
    private static int names;

    @BeforeAll
    static void joinClient() {
        // The world outlives single tests, so blocks placed by solid() stay in place. For this
        // reason the block tests put their players at separate x ranges (100, 200, 300, 400).
        ave.A().f = new bdb();
        // This subclass overrides the chat method so that lines are collected in the list instead
        // of printed, which lets reports() read them.
        ave.A().h = new bew(new GameProfile("Watcher")) {
            @Override
            public void a(fa message) {
                chat.add(message.toString());
            }
        };
    }

    @BeforeEach
    void clearChat() {
        chat.clear();
    }

    /**
     * A player with a name of its own, on the ground at the position, moving by the motion each
     * tick.
     */
    private static wn player(double x, double y, double z, double mx, double my, double mz) {
        // The counter is pre-incremented, so the first player is Player1.
        wn player = new wn(new GameProfile("Player" + ++names));
        player.s = x;
        player.t = y;
        player.u = z;
        player.v = mx;
        player.w = my;
        player.x = mz;
        // Players start on the ground, and tests that need a player in the air clear C afterwards.
        player.C = true;
        return player;
    }

    private static void tick(wn player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The position moves before the pass runs, as it does in the scenario runner, so the
            // detector sees a position already advanced by this tick's motion.
            player.s += player.v;
            player.t += player.w;
            player.u += player.x;
            CheatDetector.onPlayerTick(player);
        }
    }

    private static long reports(String cheat) {
        // The match needs the red code directly before the name and a section sign after it. So
        // reports("Fly") counts "§cFly§f" but not "§cFly/Hover§f", and reports("Speed") does not
        // count ConstantSpeed.
        return chat.stream().filter(line -> line.contains(a.m + cheat + "\u00a7")).count();
    }

    private static void solid(double x, double y, double z) {
        // cj floors the point, so this fills the whole block that holds it.
        ave.A().f.a(new cj(x, y, z), new alz(new afh(new arm(true))));
    }

    @Test
    void speedReportsOnTheFourthFastTick() {
        wn player = player(0, 65, 0, 1.2, 0, 0);
        tick(player, 4);
        // At 1.2 blocks a tick, four ticks give no report and the fifth gives one.
        assertEquals(0, reports("Speed"));
        tick(player, 1);
        assertEquals(1, reports("Speed"));
    }

    @Test
    void speedLimitRisesWithSprintAndTheSpeedEffect() {
        wn sprinting = player(0, 65, 0, 0.9, 0, 0);
        sprinting.sprinting = true;
        wn potion = player(0, 65, 0, 1.1, 0, 0);
        potion.sprinting = true;
        potion.speed = new pf(0);
        wn riding = player(0, 65, 0, 3, 0, 0);
        riding.riding = true;
        tick(sprinting, 10);
        tick(potion, 10);
        tick(riding, 10);
        // Sprint at 0.9, sprint with Speed I (amplifier 0) at 1.1, and riding at 3 all stay quiet
        // for ten ticks each. Taking the effect away then makes 1.1 report within four ticks.
        assertEquals(0, reports("Speed"));
        potion.speed = null;
        tick(potion, 4);
        assertEquals(1, reports("Speed"));
    }

    @Test
    void speedViolationsDecayOnNormalTicks() {
        wn player = player(0, 65, 0, 1.2, 0, 0);
        for (int i = 0; i < 10; i++) {
            // Fast ticks at 1.2 alternate with slow ones at 0.1, so there are five fast ticks,
            // none next to another, and the test expects no report.
            player.v = i % 2 == 0 ? 1.2 : 0.1;
            tick(player, 1);
        }
        assertEquals(0, reports("Speed"));
    }

    @Test
    void flyReportsSteadyRiseInTheAir() {
        wn player = player(0, 70, 0, 0, 0.6, 0);
        player.C = false;
        // A rise of 0.6 a tick in the air must report within seven ticks.
        tick(player, 7);
        assertEquals(1, reports("Fly"));
    }

    @Test
    void flyIgnoresWaterAndLadders() {
        wn swimming = player(0, 70, 0, 0, 0.6, 0);
        swimming.C = false;
        swimming.inWater = true;
        wn climbing = player(0, 70, 0, 0, 0.6, 0);
        climbing.C = false;
        climbing.onLadder = true;
        tick(swimming, 10);
        tick(climbing, 10);
        assertEquals(0, reports("Fly"));
    }

    @Test
    void hoverReportsAfterSixtyTicksInTheAir() {
        wn player = player(0, 70, 0, 0, 0, 0);
        player.C = false;
        // Staying still in the air gives no report through tick 64 and one on tick 65.
        tick(player, 64);
        assertEquals(0, reports("Fly/Hover"));
        tick(player, 1);
        assertEquals(1, reports("Fly/Hover"));
    }

    @Test
    void noFallReportsTheThirdLongFall() {
        wn player = player(0, 80, 0, 0, -0.1, 0);
        // There are three falls, each of 45 ticks at -0.1 (4.5 blocks), and each ends with one
        // grounded tick with no vertical motion. Only one NoFall report is expected across all
        // three.
        for (int fall = 0; fall < 3; fall++) {
            player.C = false;
            player.w = -0.1;
            tick(player, 45);
            player.C = true;
            player.w = 0;
            tick(player, 1);
        }
        assertEquals(1, reports("NoFall"));
    }

    @Test
    void jesusReportsWalkingOnWaterButNotSwimmingUnderIt() {
        wn walking = player(0, 62, 0, 0.3, 0, 0);
        walking.inWater = true;
        wn swimming = player(0, 60, 0, 0.3, 0, 0);
        swimming.inWater = true;
        swimming.headInWater = true;
        // The walker is in water with its head out, while the swimmer's head is under. Only the
        // walker's five ticks should report.
        tick(walking, 5);
        tick(swimming, 10);
        assertEquals(1, reports("Jesus/WaterWalk"));
    }

    @Test
    void spiderReportsClimbingBesideAWallOnly() {
        // This builds a wall at x 101 for y 64 to 69. The climber at x 100.5 is beside it, and the
        // free player at 200.5 has only air around it. Both rise 0.4 a tick.
        for (int y = 64; y < 70; y++) {
            solid(101, y, 0);
        }
        wn climbing = player(100.5, 64, 0.5, 0, 0.4, 0);
        climbing.C = false;
        wn free = player(200.5, 64, 0.5, 0, 0.4, 0);
        free.C = false;
        tick(climbing, 4);
        tick(free, 10);
        assertEquals(1, reports("Spider"));
    }

    @Test
    void velocityReportsTheThirdSharpSlowdownButNotLandings() {
        wn faller = player(0, 80, 0, 0, -0.5, 0);
        for (int i = 0; i < 9; i++) {
            // Every third tick lands, with ground set and vertical motion dropped from -0.5 to 0.
            // These landings must not count as a slowdown.
            faller.w = i % 3 == 2 ? 0 : -0.5;
            faller.C = i % 3 == 2;
            tick(faller, 1);
        }
        assertEquals(0, reports("Velocity/Anti-Knockback"));
        wn player = player(0, 65, 0, 0.5, 0, 0);
        for (int i = 0; i < 6; i++) {
            // Horizontal motion alternates 0.5 and 0.1, which gives three drops in six ticks and
            // exactly one report.
            player.v = i % 2 == 0 ? 0.5 : 0.1;
            tick(player, 1);
        }
        assertEquals(1, reports("Velocity/Anti-Knockback"));
    }

    @Test
    void scaffoldReportsThePitchOnASolidBlockOnly() {
        solid(300, 64, 0);
        // Both players look 45 degrees up (pitch -45). Only the one standing over the solid block
        // at (300, 64, 0) should report.
        wn onBlock = player(300.5, 65, 0.5, 0, 0, 0);
        onBlock.z = -45;
        wn onAir = player(400.5, 65, 0.5, 0, 0, 0);
        onAir.z = -45;
        tick(onBlock, 5);
        tick(onAir, 10);
        assertEquals(1, reports("Scaffold"));
    }

    @Test
    void killAuraCountsTurnsRightAfterAnAttackOnly() {
        wn attacker = player(0, 65, 0, 0, 0, 0);
        wn turner = player(0, 65, 0, 0, 0, 0);
        tick(attacker, 1);
        tick(turner, 1);
        for (int i = 0; i < 4; i++) {
            // Both players turn by 90 degrees each round, but only the attacker's turns follow
            // onPlayerAttack. The single expected line means the turner gets no report.
            attacker.y = turner.y = i % 2 == 0 ? 90 : 0;
            CheatDetector.onPlayerAttack(attacker);
            tick(attacker, 1);
            tick(turner, 1);
        }
        assertEquals(1, reports("KillAura"));
    }

    @Test
    void autoBlockCountsBlocksWithinFiftyMillisecondsOfAnAttack() throws InterruptedException {
        wn late = player(0, 65, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            CheatDetector.onPlayerAttack(late);
            // The 60 ms wait puts each block outside the 50 ms window after the attack.
            Thread.sleep(60);
            CheatDetector.onPlayerBlock(late);
        }
        assertEquals(0, reports("AutoBlock"));
        wn quick = player(0, 65, 0, 0, 0, 0);
        for (int i = 0; i < 3; i++) {
            CheatDetector.onPlayerAttack(quick);
            CheatDetector.onPlayerBlock(quick);
        }
        assertEquals(1, reports("AutoBlock"));
    }

    @Test
    void patternChecksRunInTheTickPass() {
        wn still = player(0, 65, 0, 0, 0, 0);
        tick(still, 25);
        // A player standing still for 25 ticks triggers neither pattern check.
        assertEquals(0, reports("ConstantSpeed") + reports("BotMovement"));
        wn runner = player(0, 65, 0, 0.5, 0, 0);
        tick(runner, 2);
        assertEquals(0, reports("ConstantSpeed"));
        // At a steady 0.5, two ticks give no report, and 21 ticks in all give one.
        tick(runner, 19);
        assertEquals(1, reports("ConstantSpeed"));
    }

    @Test
    void botMovementNeedsTwentySamplesOfSharpTurns() {
        wn turner = player(0, 65, 0, 0, 0, 0);
        for (int i = 0; i < 21; i++) {
            assertEquals(0, reports("BotMovement"));
            // Motion switches between x and z at 0.25, which is a 90 degree turn each tick. The
            // check at the top of the loop proves that the first 20 ticks stay quiet and the
            // report comes on the 21st.
            turner.v = i % 2 == 0 ? 0.25 : 0;
            turner.x = i % 2 == 0 ? 0 : 0.25;
            tick(turner, 1);
        }
        assertEquals(1, reports("BotMovement"));
        wn straight = player(0, 65, 0, -0.3, 0, 0);
        for (int i = 0; i < 22; i++) {
            // A steady -0.3 along x with a 0.002 wobble in z must add no second report over 22
            // ticks.
            straight.x = i % 2 == 0 ? 0.002 : -0.002;
            tick(straight, 1);
        }
        assertEquals(1, reports("BotMovement"));
    }
}
