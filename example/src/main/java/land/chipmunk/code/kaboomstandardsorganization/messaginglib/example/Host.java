/*
 * Drives the client side of the messaging library from standard input. It first starts each client
 * entrypoint the loader finds, then reads one command per line and turns it into the events and
 * packets a server would cause. connect opens the networking with a server end that prints each
 * outgoing packet, and fires the join event. channels fires the channel-register event with
 * namespace:path ids, and message feeds in an extras:message packet built from a channel, a sender
 * UUID and hex bytes. disconnect fires the leave event and closes the networking; sending before
 * connect throws, and only receivers registered since the last connect get packets.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.example;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.StringSerde;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ServerboundPlayChannelEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

/**
 * Plays the game client and server through the stand-ins: starts every client entrypoint, then acts out one command
 * a line from standard input (see README) and prints what the client sends.
 */
public final class Host {
    private Host() {
    }

    public static void main(String[] args) throws IOException {
        // The entrypoints must run before any command, because the events fired below reach only
        // listeners registered by then.
        for (var container : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class))
            container.getEntrypoint().onInitializeClient();
        // The same client and connection objects go to every event, so listeners see one handler
        // from join to leave.
        var client = new Minecraft();
        var connection = new ClientPacketListener();
        var input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            // Blanks at either end are trimmed and words split on runs of whitespace, so an empty
            // line gives one empty word and falls to the unknown-command branch.
            var words = line.trim().split("\\s+");
            switch (words[0]) {
                case "connect" -> {
                    // Each connect replaces the server end and drops the receivers of the earlier
                    // connection.
                    ClientPlayNetworking.connect((type, bytes) ->
                            System.out.println("client sends " + type + " " + ByteBufUtil.hexDump(bytes)));
                    ClientPlayConnectionEvents.INIT.invoker().onPlayInit(connection, client);
                }
                // ClientPlayNetworking::send is the sender handed to listeners, so what they send
                // reaches the printing server end; for example, "channels extras:message
                // extras:register" announces two ids.
                case "channels" -> ServerboundPlayChannelEvents.REGISTER.invoker().onChannelRegister(
                        connection, ClientPlayNetworking::send, client,
                        Arrays.stream(words, 1, words.length).map(Host::identifier).toList());
                case "message" -> {
                    var bytes = Unpooled.buffer();
                    // The body is the channel as a StringSerde string, then the UUID as two longs,
                    // then the raw bytes; "message test:chan <uuid> 0102" gives a payload of 01
                    // 02. Fewer than three arguments throw an array index error that ends the
                    // loop.
                    StringSerde.writeString(bytes, words[1]);
                    UUIDUtil.STREAM_CODEC.encode(bytes, UUID.fromString(words[2]));
                    bytes.writeBytes(ByteBufUtil.decodeHexDump(words[3]));
                    ClientPlayNetworking.receive(identifier("extras:message"), bytes);
                }
                case "disconnect" -> {
                    // The leave event fires while the server end is still set, so listeners can
                    // still send; disconnect then clears the server end and the receivers.
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
                    ClientPlayNetworking.disconnect();
                }
                default -> System.out.println("unknown command: " + line);
            }
        }
    }

    private static Identifier identifier(String text) {
        // The limit of 2 splits at the first colon only, so a:b:c gives namespace a and path b:c;
        // text without a colon has no second part and throws.
        var parts = text.split(":", 2);
        return Identifier.fromNamespaceAndPath(parts[0], parts[1]);
    }
}
