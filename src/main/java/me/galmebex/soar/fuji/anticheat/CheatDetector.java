/*
 * Tracks state for each player name across passes and runs threshold checks against it, reporting
 * suspected cheats by name. onPlayerTick drives one pass: it finds or creates the PlayerData for
 * the name, runs the checks, hands off to AdvancedMovementDetector, then stores this pass's values
 * for the next one. onPlayerAttack and onPlayerBlock update the same record between passes, and
 * the kill-aura and auto-block checks compare against the attack time they leave. Each check keeps
 * a violation counter that reports once it passes a limit and then resets to 0; several also decay
 * it by 1 on passes that do not qualify.
 */
package me.galmebex.soar.fuji.anticheat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.a;
import unnamed.afh;
import unnamed.arm;
import unnamed.aui;
import unnamed.ave;
import unnamed.cj;
import unnamed.fa;
import unnamed.pe;
import unnamed.pf;
import unnamed.wn;

public class CheatDetector {
    /**
     * Set by initMC on first use rather than at class load. onPlayerTick returns early while it or
     * mc.f is null, so the checks only read it once both are set.
     */
    private static ave mc;
    
    // 遅延初期化
    private static void initMC() {
        if (mc == null) {
            mc = ave.A();
        }
    }

    // プレイヤーの移動データを保存するマップ
    private static final Map<String, PlayerData> playerDataMap = new ConcurrentHashMap<>();

    // 戦闘・配置系の閾値
    private static final double SCAFFOLD_ANGLE_THRESHOLD = 80.0;
    /**
     * Fraction of the previous horizontal motion; keeping less than 70 percent of it counts.
     */
    private static final double VELOCITY_REDUCTION_THRESHOLD = 0.7;
    /**
     * Milliseconds between the last attack and an onPlayerBlock call.
     */
    private static final int AUTOBLOCK_TIMING_THRESHOLD = 50;
    private static final double KILLAURA_ANGLE_THRESHOLD = 30.0;
    
    // 移動系の閾値
    private static final double SPEED_HACK_THRESHOLD = 0.8;
    private static final double FLY_HACK_Y_THRESHOLD = 0.5;
    private static final double BHOP_SPEED_THRESHOLD = 0.6;
    /**
     * Compared to airTicks with >, so a landing needs 41 or more passes without C.
     */
    private static final int NOFALL_TICK_THRESHOLD = 40;
    private static final double JESUS_WATER_SPEED = 0.2;
    private static final double SPIDER_CLIMB_SPEED = 0.3;

    /**
     * Position, angles, velocity and ground state hold the previous pass's values until
     * updatePlayerData or checkVelocity overwrites them. lastHorizontalDistance and
     * lastVerticalDistance are written earlier in the same pass by checkMovementHacks, so they
     * describe this pass's step.
     */
    public static class PlayerData {
        public aui lastPosition;
        /**
         * Horizontal motion only, built from v and x with 0 in the middle; replaced on every pass
         * by checkVelocity.
         */
        public aui lastVelocity;
        public long lastBlockTime;
        public long lastAttackTime;
        public float lastYaw;
        public float lastPitch;
        public int scaffoldViolations;
        public int velocityViolations;
        public int killAuraViolations;
        public int autoBlockViolations;
        
        // 移動検知用データ
        public double lastHorizontalDistance;
        public double lastVerticalDistance;
        /**
         * Consecutive counts; updatePlayerData zeroes one whenever it adds to the other.
         */
        public int airTicks;
        public int groundTicks;
        public boolean wasOnGround;
        public boolean wasInWater;
        public boolean wasInLava;
        public long lastGroundTime;
        /**
         * Running maximums of the per-pass distances; nothing shown lowers them while the record
         * exists.
         */
        public double maxHorizontalSpeed;
        public double maxVerticalSpeed;
        public int speedViolations;
        public int flyViolations;
        public int bhopViolations;
        public int nofallViolations;
        public int jesusViolations;
        public int spiderViolations;
        
        // 移動パターン分析用
        public aui[] lastPositions = new aui[10];
        public int positionIndex = 0;
        public boolean isClimbing;
        /**
         * Sum of downward w over passes without C, cleared on any pass with C; checkNoFall reads
         * it.
         */
        public double fallDistance;
    }

    /**
     * Order matters. checkMovementHacks must run before the speed, fly, bunny-hop and water checks
     * because it writes the distances they read. updatePlayerData must run last so the checks
     * still see the previous tick. Any exception ends this tick's pass and is printed.
     * AdvancedMovementDetector.analyzeMovement runs between the two, since it reads this tick's
     * horizontal distance and the previous tick's positions.
     */
    public static void onPlayerTick(wn player) {
        try {
            initMC();
            // When mc or mc.f is null the pass ends before any record is created.
            if (player == null || mc == null || mc.f == null) return;
            
            String playerName = getPlayerName(player);
            if (playerName == null) return;
            
            // A new record has all counters at 0 and no previous position, so the position-based
            // checks wait one pass.
            PlayerData data = playerDataMap.computeIfAbsent(playerName, k -> new PlayerData());

            // 戦闘・配置系の検知
            checkScaffold(player, data);
            checkVelocity(player, data);
            checkKillAura(player, data);
            
            // 移動系の検知
            checkMovementHacks(player, data);
            checkSpeedHack(player, data);
            checkFlyHack(player, data);
            checkBunnyHop(player, data);
            checkNoFall(player, data);
            checkJesusHack(player, data);
            checkSpiderHack(player, data);

            // 移動パターン分析
            AdvancedMovementDetector.analyzeMovement(player, data);

            updatePlayerData(player, data);
        } catch (Exception e) {
            System.err.println("CheatDetector Error: " + e.getMessage());
        }
    }

    /**
     * Tries e_() first, then cd().getName(); if both throw it returns "Unknown", and every such
     * player then shares one record.
     */
    private static String getPlayerName(wn player) {
        try {
            return player.e_();
        } catch (Exception e) {
            try {
                return player.cd().getName();
            } catch (Exception ex) {
                return "Unknown";
            }
        }
    }

    private static void checkScaffold(wn player, PlayerData data) {
        try {
            // Needs a previous position, so nothing happens on a player's first pass.
            if (player.C && data.lastPosition != null) {
                aui currentPos = new aui(player.s, player.t, player.u);
                cj belowPos = new cj(currentPos.a, currentPos.b - 1, currentPos.c);
                afh blockBelow = mc.f.p(belowPos).c();
                
                if (blockBelow != null && blockBelow.t().a()) {
                    // Distance of player.z from -90, so values between -170 and -10 count.
                    // Example: z = -45 gives 45, under 80, which counts; z = 0 gives 90, which
                    // does not.
                    float pitchDiff = Math.abs(player.z - (-90.0f));
                    if (pitchDiff < SCAFFOLD_ANGLE_THRESHOLD) {
                        data.scaffoldViolations++;
                        // The fourth counting pass reports and the count starts over. This counter
                        // never decays, so counting passes far apart still add up.
                        if (data.scaffoldViolations > 3) {
                            reportCheat(getPlayerName(player), "Scaffold", "異常な角度でのブロック配置 (Pitch: " + player.z + "°)");
                            data.scaffoldViolations = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Ignore scaffold check errors
        }
    }

    private static void checkVelocity(wn player, PlayerData data) {
        try {
            if (data.lastVelocity != null) {
                // Horizontal motion only, so that landing after a fall does not count.
                aui currentVelocity = new aui(player.v, 0, player.x);
                
                // Needs previous motion above 0.3 and current motion below 70 percent of it.
                // Example: 0.5 then 0.3 gives a ratio of 0.6, which counts; 0.5 then 0.4 gives
                // 0.8, which does not.
                if (data.lastVelocity.b() > 0.3 && 
                    currentVelocity.b() < data.lastVelocity.b() * VELOCITY_REDUCTION_THRESHOLD) {
                    data.velocityViolations++;
                    // The third counting pass reports.
                    if (data.velocityViolations > 2) {
                        reportCheat(getPlayerName(player), "Velocity/Anti-Knockback", "異常な速度減少 (減少率: " + 
                                   String.format("%.2f", currentVelocity.b() / data.lastVelocity.b()) + ")");
                        data.velocityViolations = 0;
                    }
                }
                // Stored on every pass, counting or not, so each comparison is against the pass
                // just before.
                data.lastVelocity = currentVelocity;
            } else {
                data.lastVelocity = new aui(player.v, 0, player.x);
            }
        } catch (Exception e) {
            // Ignore velocity check errors
        }
    }

    private static void checkKillAura(wn player, PlayerData data) {
        try {
            long currentTime = System.currentTimeMillis();
            // Only within 100 ms of the last recorded attack; lastAttackTime stays 0 until
            // onPlayerAttack runs.
            if (data.lastAttackTime > 0 && currentTime - data.lastAttackTime < 100) {
                // Compared against the y and z that updatePlayerData saved at the end of the
                // previous pass, so this is a per-pass change.
                float yawDiff = Math.abs(player.y - data.lastYaw);
                float pitchDiff = Math.abs(player.z - data.lastPitch);
                
                // Either axis over 30 counts; the fourth counting pass reports, and the counter
                // never decays.
                if (yawDiff > KILLAURA_ANGLE_THRESHOLD || pitchDiff > KILLAURA_ANGLE_THRESHOLD) {
                    data.killAuraViolations++;
                    if (data.killAuraViolations > 3) {
                        reportCheat(getPlayerName(player), "KillAura", "異常な視線移動 (Yaw変化: " + 
                                   String.format("%.1f", yawDiff) + "°)");
                        data.killAuraViolations = 0;
                    }
                }
            }
        } catch (Exception e) {
            // Ignore killaura check errors
        }
    }

    private static void checkMovementHacks(wn player, PlayerData data) {
        try {
            // On a player's first pass both distances keep their default 0, so the checks that
            // read them see nothing over their thresholds.
            if (data.lastPosition == null) return;
            
            aui currentPos = new aui(player.s, player.t, player.u);
            double horizontalDist = Math.sqrt(
                Math.pow(currentPos.a - data.lastPosition.a, 2) + 
                Math.pow(currentPos.c - data.lastPosition.c, 2)
            );
            // Unsigned, so rising and falling by the same amount give the same value.
            double verticalDist = Math.abs(currentPos.b - data.lastPosition.b);
            
            data.lastHorizontalDistance = horizontalDist;
            data.lastVerticalDistance = verticalDist;
            
            // 最大速度の記録
            if (horizontalDist > data.maxHorizontalSpeed) {
                data.maxHorizontalSpeed = horizontalDist;
            }
            if (verticalDist > data.maxVerticalSpeed) {
                data.maxVerticalSpeed = verticalDist;
            }
        } catch (Exception e) {
            // Ignore movement calculation errors
        }
    }

    private static void checkSpeedHack(wn player, PlayerData data) {
        try {
            // 異常な速度検出
            if (data.lastHorizontalDistance > SPEED_HACK_THRESHOLD && !player.au()) {
                // ポーション効果を簡略化して確認
                double maxAllowedSpeed = SPEED_HACK_THRESHOLD;
                
                if (player.aw()) {
                    // With player.aw() the limit becomes 0.8 * 1.3 = 1.04.
                    maxAllowedSpeed *= 1.3;
                }
                
                // 移動速度ポーション効果の確認（基本的な確認のみ）
                try {
                    if (player.a(pe.c)) {
                        pf speedEffect = player.b(pe.c);
                        if (speedEffect != null) {
                            int amplifier = speedEffect.c();
                            // Each amplifier step adds 20 percent on top of a base 20: amplifier 0
                            // gives 1.2 and amplifier 1 gives 1.4. With aw() and amplifier 0 the
                            // limit is 1.04 * 1.2 = 1.248.
                            maxAllowedSpeed *= (1.0 + ((amplifier + 1) * 0.2));
                        }
                    }
                } catch (Exception potionError) {
                    // ポーション確認エラーは無視
                }
                
                // A step between 0.8 and the raised limit neither counts nor decays the counter.
                if (data.lastHorizontalDistance > maxAllowedSpeed) {
                    data.speedViolations++;
                    if (data.speedViolations > 3) {
                        reportCheat(getPlayerName(player), "Speed", 
                                   "異常な移動速度 (" + String.format("%.3f", data.lastHorizontalDistance) + " blocks/tick)");
                        data.speedViolations = 0;
                    }
                }
            } else {
                // 正常な場合は違反カウントを減らす
                data.speedViolations = Math.max(0, data.speedViolations - 1);
            }
        } catch (Exception e) {
            // Ignore speed check errors
        }
    }

    private static void checkFlyHack(wn player, PlayerData data) {
        try {
            // 空中での異常な移動チェック
            if (!player.C && !player.V() && !player.ab() && !data.isClimbing) {
                // 上昇している場合の異常チェック
                if (data.lastVerticalDistance > FLY_HACK_Y_THRESHOLD && player.w >= 0) {
                    data.flyViolations++;
                    if (data.flyViolations > 5) {
                        reportCheat(getPlayerName(player), "Fly", 
                                   "異常な垂直移動 (" + String.format("%.3f", data.lastVerticalDistance) + " blocks/tick)");
                        data.flyViolations = 0;
                    }
                }
                
                // 浮遊状態の検出
                if (data.airTicks > 60 && Math.abs(player.w) < 0.1) {
                    data.flyViolations++;
                    if (data.flyViolations > 3) {
                        reportCheat(getPlayerName(player), "Fly/Hover", 
                                   "長時間の空中浮遊 (" + data.airTicks + " ticks)");
                        data.flyViolations = 0;
                    }
                }
            } else {
                data.flyViolations = Math.max(0, data.flyViolations - 1);
            }
        } catch (Exception e) {
            // Ignore fly check errors
        }
    }

    private static void checkBunnyHop(wn player, PlayerData data) {
        try {
            // BunnyHop検出：連続ジャンプに近い動作
            if (player.C && data.wasOnGround && 
                data.lastHorizontalDistance > BHOP_SPEED_THRESHOLD) {
                
                // 短いフレームで地面に着地している
                if (data.groundTicks == 1) {
                    data.bhopViolations++;
                    // The fifth counting pass reports.
                    if (data.bhopViolations > 4) {
                        reportCheat(getPlayerName(player), "BunnyHop", 
                                   "異常なジャンプ速度維持 (" + String.format("%.3f", data.lastHorizontalDistance) + " blocks/tick)");
                        data.bhopViolations = 0;
                    }
                }
            } else {
                data.bhopViolations = Math.max(0, data.bhopViolations - 1);
            }
        } catch (Exception e) {
            // Ignore bhop check errors
        }
    }

    private static void checkNoFall(wn player, PlayerData data) {
        try {
            // NoFall検出：大きな落下後の着地
            if (player.C && !data.wasOnGround && 
                data.fallDistance > 3.0 && data.airTicks > NOFALL_TICK_THRESHOLD) {
                
                data.nofallViolations++;
                if (data.nofallViolations > 2) {
                    reportCheat(getPlayerName(player), "NoFall", 
                               "落下ダメージ無効化の疑い (落下距離: " + String.format("%.1f", data.fallDistance) + ")");
                    data.nofallViolations = 0;
                }
            }
        } catch (Exception e) {
            // Ignore nofall check errors
        }
    }

    private static void checkJesusHack(wn player, PlayerData data) {
        try {
            // Jesus（水上歩行）検出
            if (player.V() && !player.a(arm.h)) {
                // A step over 0.2 counts; the fourth counting pass reports.
                if (data.lastHorizontalDistance > JESUS_WATER_SPEED) {
                    data.jesusViolations++;
                    if (data.jesusViolations > 3) {
                        reportCheat(getPlayerName(player), "Jesus/WaterWalk", 
                                   "水上歩行 (" + String.format("%.3f", data.lastHorizontalDistance) + " blocks/tick)");
                        data.jesusViolations = 0;
                    }
                }
            } else {
                data.jesusViolations = Math.max(0, data.jesusViolations - 1);
            }
        } catch (Exception e) {
            // Ignore jesus check errors
        }
    }

    private static void checkSpiderHack(wn player, PlayerData data) {
        try {
            // Spider（壁登り）検出
            if (!data.isClimbing && !player.C) {
                // プレイヤーの周囲にブロックがあるかチェック
                boolean touchingWall = false;
                // Scans the eight neighbours at the same level as this position, skipping the
                // centre.
                cj playerPos = new cj(player.s, player.t, player.u);
                
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && z == 0) continue;
                        
                        cj checkPos = playerPos.a(x, 0, z);
                        // A failing lookup for one neighbour is skipped, so the rest are still
                        // checked.
                        try {
                            afh block = mc.f.p(checkPos).c();
                            if (block != null && block.t().a()) {
                                touchingWall = true;
                                // This break leaves only the inner loop; the check after that loop
                                // leaves the outer one, so scanning stops at the first match.
                                break;
                            }
                        } catch (Exception blockError) {
                            // Block access error, continue
                        }
                    }
                    if (touchingWall) break;
                }
                
                // w above 0.3 next to a matching block counts; the fourth such pass reports.
                if (touchingWall && player.w > SPIDER_CLIMB_SPEED) {
                    data.spiderViolations++;
                    if (data.spiderViolations > 3) {
                        reportCheat(getPlayerName(player), "Spider", 
                                   "壁登り (" + String.format("%.3f", player.w) + " Y-motion)");
                        data.spiderViolations = 0;
                    }
                }
            } else {
                data.spiderViolations = Math.max(0, data.spiderViolations - 1);
            }
        } catch (Exception e) {
            // Ignore spider check errors
        }
    }

    /**
     * Runs last in the pass and stores what the next pass compares against.
     */
    private static void updatePlayerData(wn player, PlayerData data) {
        try {
            // 基本データの更新
            data.lastPosition = new aui(player.s, player.t, player.u);
            data.lastYaw = player.y;
            data.lastPitch = player.z;
            
            // 位置履歴の更新
            data.lastPositions[data.positionIndex] = new aui(player.s, player.t, player.u);
            data.positionIndex = (data.positionIndex + 1) % data.lastPositions.length;
            
            // 状態追跡の更新
            data.wasOnGround = player.C;
            data.wasInWater = player.V();
            data.wasInLava = player.ab();
            
            // A pass with C adds one to groundTicks and zeroes airTicks; a pass without C does the
            // reverse.
            if (player.C) {
                data.groundTicks++;
                data.airTicks = 0;
                data.lastGroundTime = System.currentTimeMillis();
            } else {
                data.airTicks++;
                data.groundTicks = 0;
            }
            
            // 壁登り状態の検出
            data.isClimbing = player.k_();
            
            // 落下距離の計算
            if (!player.C && player.w < 0) {
                data.fallDistance += Math.abs(player.w);
            } else if (player.C) {
                data.fallDistance = 0;
            }
            
        } catch (Exception e) {
            // Ignore update errors
        }
    }

    /**
     * Only stamps the attack time; checkKillAura and onPlayerBlock read it.
     */
    public static void onPlayerAttack(wn player) {
        try {
            String playerName = getPlayerName(player);
            if (playerName == null) return;
            
            // Creates the record if the attacker has not had a pass yet.
            PlayerData data = playerDataMap.computeIfAbsent(playerName, k -> new PlayerData());
            data.lastAttackTime = System.currentTimeMillis();
        } catch (Exception e) {
            // Ignore attack tracking errors
        }
    }

    public static void onPlayerBlock(wn player) {
        try {
            String playerName = getPlayerName(player);
            if (playerName == null) return;
            
            PlayerData data = playerDataMap.computeIfAbsent(playerName, k -> new PlayerData());
            
            long currentTime = System.currentTimeMillis();
            // A block within 50 ms of the last attack counts, and the third reports. lastBlockTime
            // is updated whether or not it counts.
            if (data.lastAttackTime > 0 && currentTime - data.lastAttackTime < AUTOBLOCK_TIMING_THRESHOLD) {
                data.autoBlockViolations++;
                if (data.autoBlockViolations > 2) {
                    reportCheat(playerName, "AutoBlock", "攻撃直後の異常なブロック (" + 
                               (currentTime - data.lastAttackTime) + "ms)");
                    data.autoBlockViolations = 0;
                }
            }
            data.lastBlockTime = currentTime;
        } catch (Exception e) {
            // Ignore block tracking errors
        }
    }

    /**
     * Appends details only when they are non-empty. When mc or mc.h is null nothing is sent; if
     * building or sending throws, the same facts go to standard output.
     */
    private static void reportCheat(String playerName, String cheatType, String details) {
        try {
            initMC();
            if (mc != null && mc.h != null) {
                String message = a.m + "[AntiCheat] " + 
                                a.o + playerName + 
                                a.p + " が " + 
                                a.m + cheatType + 
                                a.p + " を使用している可能性があります";
                
                if (details != null && !details.isEmpty()) {
                    message += a.h + " (" + details + ")";
                }
                
                mc.h.a(new fa(message));
            }
        } catch (Exception e) {
            // フォールバック：コンソールにログ出力
            System.out.println("AntiCheat Detection: " + playerName + " - " + cheatType + " (" + details + ")");
        }
    }

    /**
     * Called when an entity is removed, together with AdvancedMovementDetector.clearPatternData.
     */
    public static void clearPlayerData(String playerName) {
        try {
            playerDataMap.remove(playerName);
        } catch (Exception e) {
            // Ignore clear errors
        }
    }
}
