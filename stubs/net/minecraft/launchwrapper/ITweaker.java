package net.minecraft.launchwrapper;

import java.io.File;
import java.util.List;

/**
 * Stand-in for the launcher's tweaker: Launch creates one for each --tweakClass, hands it the
 * arguments, lets it inject into the class loader, then asks it for launch arguments.
 */
public interface ITweaker {
    void acceptOptions(List<String> args, File gameDir, File assetsDir, String profile);

    void injectIntoClassLoader(LaunchClassLoader classLoader);

    String getLaunchTarget();

    String[] getLaunchArguments();
}
