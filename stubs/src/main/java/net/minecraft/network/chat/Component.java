// Stand-in for Minecraft's Component (Minecraft is not served here): plain text.
package net.minecraft.network.chat;

public record Component(String text) {
    public static Component literal(String text) {
        return new Component(text);
    }
}
