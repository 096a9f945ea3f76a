package unnamed;

/**
 * Stand-in for the client's player controller. The game sends the attack to its server, which
 * this stand-in has not.
 */
public class bda {
    public void attackEntity(wn playerIn, pk targetEntity) {
    }
}
