package net.minecraft.launchwrapper;

/**
 * Stand-in for the launcher's class name transformer, which maps a class's runtime name back to
 * the name it has on disk.
 */
public interface IClassNameTransformer {
    String unmapClassName(String name);
}
