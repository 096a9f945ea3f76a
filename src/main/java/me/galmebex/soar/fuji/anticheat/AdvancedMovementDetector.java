/*
 * Keeps a rolling 20-sample window of speed, acceleration and heading for each player name, and
 * tests it for two patterns: near-zero speed variance at speed, and frequent sharp heading
 * changes. CheatDetector.onPlayerTick feeds it once per pass through analyzeMovement, after that
 * pass's horizontal distance is stored. Each sample goes into the player's MovementPattern, and
 * both tests read that window back. Reports go through mc.h, and clearPatternData drops a player's
 * window.
 */
package me.galmebex.soar.fuji.anticheat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import unnamed.a;
import unnamed.aui;
import unnamed.ave;
import unnamed.fa;
import unnamed.wn;

public class AdvancedMovementDetector {
    private static final ave mc = ave.A();
    
    // 高度な移動パターン分析用
    private static final double ACCELERATION_THRESHOLD = 0.1;
    private static final double DIRECTION_CHANGE_THRESHOLD = 45.0;
    private static final int PATTERN_BUFFER_SIZE = 20;
    
    /**
     * Three parallel ring buffers share one write index, so slot i of each array belongs to the
     * same sample.
     */
    public static class MovementPattern {
        public double[] speeds = new double[PATTERN_BUFFER_SIZE];
        public double[] accelerations = new double[PATTERN_BUFFER_SIZE];
        public double[] directions = new double[PATTERN_BUFFER_SIZE];
        public int index = 0;
        public boolean bufferFull = false;
        
        public void addData(double speed, double acceleration, double direction) {
            speeds[index] = speed;
            accelerations[index] = acceleration;
            directions[index] = direction;
            // At index 19 the next write sets index to 0 and marks the window full; later writes
            // overwrite the oldest sample.
            index = (index + 1) % PATTERN_BUFFER_SIZE;
            if (index == 0) bufferFull = true;
        }
        
        public double getAverageSpeed() {
            // Before the first wrap only the slots below index are filled, so the average stops
            // there; with no samples the empty stream gives 0.0.
            int count = bufferFull ? PATTERN_BUFFER_SIZE : index;
            return Arrays.stream(speeds).limit(count).average().orElse(0.0);
        }
        
        /**
         * Population variance, the mean of squared deviations from getAverageSpeed; speeds 0.3 and
         * 0.5 give 0.01.
         */
        public double getSpeedVariance() {
            double avg = getAverageSpeed();
            int count = bufferFull ? PATTERN_BUFFER_SIZE : index;
            return Arrays.stream(speeds).limit(count)
                        .map(s -> Math.pow(s - avg, 2))
                        .average().orElse(0.0);
        }
        
        public boolean isConstantSpeed() {
            // Needs a full window. A player standing still never counts, because the average must
            // also exceed 0.1.
            return bufferFull && getSpeedVariance() < 0.001 && getAverageSpeed() > 0.1;
        }
        
        /**
         * Compares each pair of neighbouring slots in array order, 19 comparisons, and flags the
         * window when more than 10 of them, so at least 11, exceed 45 degrees.
         */
        public boolean hasRobotMovement() {
            if (!bufferFull) return false;
            
            // 機械的な移動パターンを検出
            int largeDirectionChanges = 0;
            double lastDirection = directions[0];
            
            for (int i = 1; i < PATTERN_BUFFER_SIZE; i++) {
                double directionChange = Math.abs(directions[i] - lastDirection);
                // Headings wrap at +/-180, so a change is the shorter way round.
                if (directionChange > 180) directionChange = 360 - directionChange;
                if (directionChange > DIRECTION_CHANGE_THRESHOLD) {
                    largeDirectionChanges++;
                }
                lastDirection = directions[i];
            }
            
            // 大きな方向変更が多すぎる場合
            return largeDirectionChanges > PATTERN_BUFFER_SIZE / 2;
        }
    }
    
    /**
     * Keyed by player name and filled on first analysis; entries stay until clearPatternData
     * removes them.
     */
    private static final Map<String, MovementPattern> movementPatterns = new HashMap<>();
    
    /**
     * Returns on the first pass, when CheatDetector has no previous position yet. The speed is the
     * horizontal distance that checkMovementHacks stored earlier in this pass.
     */
    public static void analyzeMovement(wn player, CheatDetector.PlayerData data) {
        if (data.lastPosition == null) return;
        
        String playerName = player.e_();
        MovementPattern pattern = movementPatterns.computeIfAbsent(playerName, k -> new MovementPattern());
        
        aui currentPos = player.d();
        double speed = data.lastHorizontalDistance;
        // Subtracts the horizontal distance between slots 0 and 1 of lastPositions, or 0 while
        // slot 1 is still null, so the earliest samples have acceleration equal to speed.
        double acceleration = speed - (data.lastPositions[1] != null ? 
            Math.sqrt(Math.pow(data.lastPositions[1].a - data.lastPositions[0].a, 2) + 
                     Math.pow(data.lastPositions[1].c - data.lastPositions[0].c, 2)) : 0);
        
        // Heading in degrees in the range -180 to 180 that atan2 gives: a step of +1 in a and 0 in
        // c gives 0, and +1 in c alone gives 90.
        double direction = Math.atan2(currentPos.c - data.lastPosition.c,
                                    currentPos.a - data.lastPosition.a) * 180 / Math.PI;
        
        pattern.addData(speed, acceleration, direction);
        
        // 一定速度移動の検出
        if (pattern.isConstantSpeed() && speed > 0.3) {
            reportAdvancedCheat(playerName, "ConstantSpeed", 
                "一定速度移動 (分散: " + String.format("%.6f", pattern.getSpeedVariance()) + ")");
        }
        
        // ロボット的移動の検出
        if (pattern.hasRobotMovement()) {
            reportAdvancedCheat(playerName, "BotMovement", "ロボット的移動パターン");
        }
    }
    
    private static void reportAdvancedCheat(String playerName, String cheatType, String details) {
        // Nothing is reported while mc.h is null.
        if (mc.h != null) {
            String message = a.e + "[高度検知] " + 
                            a.o + playerName + 
                            a.p + " - " + 
                            a.m + cheatType + 
                            a.h + " (" + details + ")";
            
            mc.h.a(new fa(message));
        }
    }
    
    public static void clearPatternData(String playerName) {
        movementPatterns.remove(playerName);
    }
}
