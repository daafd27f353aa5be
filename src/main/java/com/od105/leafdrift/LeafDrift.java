/*
 * Sets up the mod: it registers the emitter's change listener on the config file before loading
 * that file, and it builds this mod's resource ids.
 */
package com.od105.leafdrift;

import com.od105.leafdrift.client.LeafEmitter;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

/** Common entrypoint of the mod. */
public final class LeafDrift {
    public static final String MOD_ID = "leafdrift";

    /**
     * Loads the config and re-applies it to the emitter on every change.
     */
    public static void init(Path configDir) {
        // The listener is registered before load runs, so it is already attached when the file is
        // first read.
        LeafConfig.FILE.onChange(LeafEmitter::configChanged);
        LeafConfig.FILE.load(configDir);
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    private LeafDrift() {}
}
