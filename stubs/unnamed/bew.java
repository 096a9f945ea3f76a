package unnamed;

import com.mojang.authlib.GameProfile;

/**
 * Stand-in for the local player. Its tick runs the living and walking updates as the game's
 * does, and its chat is printed to standard output.
 */
public class bew extends wn {
    public bew(GameProfile profile) {
        super(profile);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        onLivingUpdate();
        onUpdateWalkingPlayer();
    }

    public void onLivingUpdate() {
    }

    public void onUpdateWalkingPlayer() {
    }

    /**
     * Shows a line in the chat.
     */
    public void a(fa message) {
        System.out.println(message);
    }
}
