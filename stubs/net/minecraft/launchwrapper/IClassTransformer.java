package net.minecraft.launchwrapper;

/**
 * Stand-in for the launcher's class transformer: gets each class's bytes before it is defined,
 * or null for a class that has none, and gives back the bytes to define.
 */
public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
