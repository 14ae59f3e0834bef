package io.github.belsavex.raidtracker.platform;

import java.util.ServiceLoader;

/**
 * The running loader's {@link PlatformHelper}, which each mod jar registers in
 * {@code META-INF/services}.
 */
public final class Services {
    public static final PlatformHelper PLATFORM = ServiceLoader
            .load(PlatformHelper.class, PlatformHelper.class.getClassLoader()).findFirst().orElseThrow();

    private Services() {}
}
