/*
 * Gives shared code the NeoForge loader's config directory through the PlatformHelper interface.
 */
package io.github.belsavex.raidtracker.platform;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public final class NeoForgePlatformHelper implements PlatformHelper {

    @Override
    public Path getConfigDirectory() {
        return FMLPaths.CONFIGDIR.get();
    }

}
