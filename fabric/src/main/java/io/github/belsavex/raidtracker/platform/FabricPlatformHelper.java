/*
 * Answers config-directory lookups with the directory that the Fabric loader instance reports.
 */
package io.github.belsavex.raidtracker.platform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricPlatformHelper implements PlatformHelper {
    @Override
    public Path getConfigDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }
}
