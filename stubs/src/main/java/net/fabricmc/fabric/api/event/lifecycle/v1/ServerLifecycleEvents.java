// Stand-in for Fabric API's ServerLifecycleEvents, which no registry here serves.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event SERVER_STARTING = new Event();

    private ServerLifecycleEvents() {}

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public static final class Event {
        private final List<ServerStarting> listeners = new ArrayList<>();

        public void register(ServerStarting listener) {
            listeners.add(listener);
        }

        /** Called by the stand-in server when it starts. */
        public void fire(MinecraftServer server) {
            listeners.forEach(listener -> listener.onServerStarting(server));
        }
    }
}
