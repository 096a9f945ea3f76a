package net.minecraft.client.main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import unnamed.afh;
import unnamed.alz;
import unnamed.arm;
import unnamed.ave;
import unnamed.bda;
import unnamed.bdb;
import unnamed.bew;
import unnamed.cj;
import unnamed.pf;
import unnamed.wn;
import unnamed.zx;

/**
 * Stand-in for the game's entry point, MixinTweaker's launch target. It builds the client, its
 * world and its players from the scenario file named by the last argument and runs the game
 * ticks; the README lists the file's commands.
 */
public class Main {
    private static final arm solid = new arm(true);

    private final ave mc = ave.A();
    private final bda controller = new bda();
    private final Map<String, wn> players = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException, InterruptedException {
        List<String> lines = Files.readAllLines(Paths.get(args[args.length - 1]), StandardCharsets.UTF_8);
        new Main().run(lines);
    }

    private void run(List<String> lines) throws InterruptedException {
        mc.f = new bdb();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).replaceFirst("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                execute(line.split("\\s+"));
            } catch (RuntimeException e) {
                System.err.println("Scenario line " + (i + 1) + " skipped: " + line + " (" + e + ")");
            }
        }
    }

    private void execute(String[] words) throws InterruptedException {
        String command = words[0];
        if (command.equals("local") && words.length == 2) {
            mc.h = new bew(new GameProfile(words[1]));
            players.put(words[1], mc.h);
        } else if (command.equals("player") && words.length == 2) {
            players.put(words[1], new wn(new GameProfile(words[1])));
        } else if (command.equals("block") && words.length == 5 && words[4].matches("solid|water")) {
            cj pos = new cj(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            mc.f.a(pos, new alz(new afh(words[4].equals("solid") ? solid : arm.h)));
        } else if (command.equals("set") && words.length >= 10) {
            set(player(words[1]), words);
        } else if (command.equals("attack") && words.length == 3) {
            controller.attackEntity(player(words[1]), player(words[2]));
        } else if (command.equals("use") && words.length == 2) {
            // A raised sword stays up for an hour of ticks unless let go.
            player(words[1]).setItemInUse(new zx(), 72000);
        } else if (command.equals("leave") && words.length == 2) {
            player(words[1]).setDead();
            players.remove(words[1]);
        } else if (command.equals("tick") && words.length <= 2) {
            int ticks = words.length == 2 ? Integer.parseInt(words[1]) : 1;
            for (int i = 0; i < ticks; i++) {
                tick();
            }
        } else {
            throw new IllegalArgumentException("unknown command or wrong number of words");
        }
    }

    private wn player(String name) {
        wn player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private static void set(wn player, String[] words) {
        double[] numbers = new double[8];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = Double.parseDouble(words[i + 2]);
        }
        List<String> flags = Arrays.asList(words).subList(10, words.length);
        pf speed = null;
        for (String flag : flags) {
            if (flag.startsWith("speed=")) {
                speed = new pf(Integer.parseInt(flag.substring(6)));
            } else if (!flag.matches("ground|water|underwater|lava|sprint|riding|ladder")) {
                throw new IllegalArgumentException("unknown flag " + flag);
            }
        }
        player.s = numbers[0];
        player.t = numbers[1];
        player.u = numbers[2];
        player.v = numbers[3];
        player.w = numbers[4];
        player.x = numbers[5];
        player.y = (float) numbers[6];
        player.z = (float) numbers[7];
        player.C = flags.contains("ground");
        player.inWater = flags.contains("water");
        player.headInWater = flags.contains("underwater");
        player.inLava = flags.contains("lava");
        player.sprinting = flags.contains("sprint");
        player.riding = flags.contains("riding");
        player.onLadder = flags.contains("ladder");
        player.speed = speed;
    }

    /**
     * One game tick: every player moves by its motion and runs its update, then the tick's
     * 50 ms pass.
     */
    private void tick() throws InterruptedException {
        // Unlike the game, a tick here only adds each player's motion to its position, with no
        // gravity, friction or collision. Flags stay as the last set line left them, and players
        // update in the order they were added.
        for (wn player : players.values()) {
            player.s += player.v;
            player.t += player.w;
            player.u += player.x;
            player.onUpdate();
        }
        // The game paces ticks with its own timer, whereas this stub simply sleeps 50 ms after
        // each one.
        Thread.sleep(50);
    }
}
