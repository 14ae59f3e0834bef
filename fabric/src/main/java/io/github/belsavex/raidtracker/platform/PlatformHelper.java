/*
 * Declares the single lookup for the directory where config files belong.
 */
package io.github.belsavex.raidtracker.platform;

import java.nio.file.Path;

public interface PlatformHelper {
    Path getConfigDirectory();
}
