// Stand-in for Minecraft's ServerBossEvent (Minecraft is not served here): only the bar's name.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;

public class ServerBossEvent {
    private Component name;

    public ServerBossEvent(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public void setName(Component name) {
        this.name = name;
    }
}
