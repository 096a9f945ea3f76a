package unnamed;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for the game's player. It has none of the game's physics: the scenario runner sets
 * its position, motion, rotation and the states its flags stand for.
 */
public class wn extends pk {
    private final GameProfile profile;

    /**
     * Position.
     */
    public double s;
    public double t;
    public double u;

    /**
     * Motion per tick.
     */
    public double v;
    public double w;
    public double x;

    /**
     * Yaw and pitch in degrees.
     */
    public float y;
    public float z;

    /**
     * On the ground.
     */
    public boolean C;

    public boolean riding;
    public boolean sprinting;
    public boolean inWater;
    public boolean headInWater;
    public boolean inLava;
    public boolean onLadder;

    /**
     * The speed effect, or null while none is active.
     */
    public pf speed;

    public wn(GameProfile profile) {
        this.profile = profile;
    }

    public String e_() {
        return profile.getName();
    }

    public GameProfile cd() {
        return profile;
    }

    public boolean au() {
        return riding;
    }

    public boolean aw() {
        return sprinting;
    }

    public boolean a(pe potion) {
        return b(potion) != null;
    }

    public pf b(pe potion) {
        return potion == pe.c ? speed : null;
    }

    public boolean V() {
        return inWater;
    }

    public boolean ab() {
        return inLava;
    }

    /**
     * Whether the player's head is inside the material.
     */
    public boolean a(arm material) {
        return material == arm.h && headInWater;
    }

    public boolean k_() {
        return onLadder;
    }

    public aui d() {
        return new aui(s, t, u);
    }

    public void onUpdate() {
    }

    /**
     * Starts using an item, such as raising a sword to block, for the given number of ticks.
     */
    public void setItemInUse(zx stack, int duration) {
    }

    /**
     * Marks the player as gone from the world.
     */
    public void setDead() {
    }
}
