// Stand-in for the client's connection to a server, handed to connection events; it holds nothing.
package net.minecraft.client.multiplayer;

public final class ClientPacketListener {
}
