/* Stand-in of Forge 47 (Minecraft 1.20.1) for compiling and testing Leaf Drift only. */
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** The game folder and the config folder inside it. */
public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
        }
    }

    public Path get() {
        return absolute;
    }
}
