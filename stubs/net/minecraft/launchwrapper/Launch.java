package net.minecraft.launchwrapper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's launcher. It loads the class path into a LaunchClassLoader, creates
 * the tweakers named by --tweakClass and those they add to "TweakClasses", lets each take the
 * other arguments and inject into the loader, then starts the first tweaker's launch target
 * with the arguments and the tweakers' launch arguments.
 */
public class Launch {
    public static LaunchClassLoader classLoader;
    public static Map<String, Object> blackboard;

    public static void main(String[] args) throws Exception {
        List<URL> sources = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            sources.add(new File(entry).toURI().toURL());
        }
        classLoader = new LaunchClassLoader(sources.toArray(new URL[0]));
        blackboard = new HashMap<>();
        Thread.currentThread().setContextClassLoader(classLoader);
        new Launch().launch(args);
    }

    private void launch(String[] args) throws Exception {
        List<String> tweakClassNames = new ArrayList<>();
        List<String> argumentList = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--tweakClass") && i + 1 < args.length) {
                tweakClassNames.add(args[++i]);
            } else {
                argumentList.add(args[i]);
            }
        }
        List<ITweaker> tweakers = new ArrayList<>();
        blackboard.put("TweakClasses", tweakClassNames);
        blackboard.put("ArgumentList", argumentList);
        blackboard.put("Tweaks", tweakers);

        File gameDir = new File(".");
        // Tweakers may name more tweakers while they take their options or inject.
        while (!tweakClassNames.isEmpty()) {
            List<ITweaker> created = new ArrayList<>();
            for (String name : new ArrayList<>(tweakClassNames)) {
                tweakClassNames.remove(name);
                // A tweaker's own package stays with the application loader that loaded Launch.
                classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.') + 1));
                created.add((ITweaker) Class.forName(name, true, classLoader).newInstance());
            }
            tweakers.addAll(created);
            for (ITweaker tweaker : created) {
                tweaker.acceptOptions(argumentList, gameDir, gameDir, null);
                tweaker.injectIntoClassLoader(classLoader);
            }
        }

        List<String> launchArgs = new ArrayList<>(argumentList);
        for (ITweaker tweaker : tweakers) {
            launchArgs.addAll(Arrays.asList(tweaker.getLaunchArguments()));
        }
        Class<?> target = Class.forName(tweakers.get(0).getLaunchTarget(), false, classLoader);
        target.getMethod("main", String[].class).invoke(null, (Object) launchArgs.toArray(new String[0]));
    }
}
