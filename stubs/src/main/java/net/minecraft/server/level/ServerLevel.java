// Stand-in for Minecraft's ServerLevel (Minecraft is not served here): the world a raid runs in, empty.
package net.minecraft.server.level;

public class ServerLevel {
}
