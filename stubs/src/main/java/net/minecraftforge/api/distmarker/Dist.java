/* Stand-in of Forge 47 (Minecraft 1.20.1) for compiling and testing Leaf Drift only. */
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
