// Stand-in for the game client, handed to connection events; it holds nothing.
package net.minecraft.client;

public final class Minecraft {
}
