/*
 * Runs the client entrypoints once, then gives each test a fresh connection whose server end
 * records each outgoing packet as its type and hex bytes, and ends the connection with the leave
 * event. Helpers play the server: announce fires the channel-register event with extras ids and
 * returns the messengers handed out so far. fromServer builds an extras:message packet from a
 * channel, a fixed sender UUID and raw bytes. Standard error is captured in LOG so tests can check
 * what the library reports for failing entrypoints and receivers.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.StringSerde;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ServerboundPlayChannelEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the host as the example does and reads what crosses the wire.
 */
class EntrypointTest {
    /**
     * It is shared by all tests because standard error is redirected only once; connect clears it
     * so that each test sees only its own log.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final String CHANNEL_HEX = "746573743a636861ee"; // "test:chan"
    private static final UUID SENDER = UUID.fromString("3f1c2d4e-0000-4000-8000-000000000001");
    /**
     * This copy of the start-up log is taken before the first reset wipes it.
     */
    private static String startLog;
    /**
     * JUnit creates a new instance for each test, so both lists start empty.
     */
    private final List<String> sent = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    @BeforeAll
    static void start() {
        System.setErr(new PrintStream(LOG, true)); // where the library's log goes
        // The entrypoints start once for the whole class, and the events keep their listeners from
        // one test to the next.
        for (var container : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class))
            container.getEntrypoint().onInitializeClient();
        startLog = LOG.toString();
    }

    @BeforeEach
    void connect() {
        LOG.reset();
        // The list is static and grows with each full announcement, so it is emptied before each
        // test.
        TestMod.MESSENGERS.clear();
        // connect also drops the payload receivers, so none is left over from the previous test.
        ClientPlayNetworking.connect((type, bytes) -> sent.add(type + " " + ByteBufUtil.hexDump(bytes)));
        ClientPlayConnectionEvents.INIT.invoker().onPlayInit(null, null);
    }

    @AfterEach
    void disconnect() {
        // The leave event fires before the server end is dropped, in the same order the host uses.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, null);
        ClientPlayNetworking.disconnect();
    }

    private static List<FabricMessenger> announce(String... paths) {
        var ids = Stream.of(paths).map(path -> Identifier.fromNamespaceAndPath("extras", path)).toList();
        ServerboundPlayChannelEvents.REGISTER.invoker().onChannelRegister(null, ClientPlayNetworking::send, null, ids);
        // This is the same static list each time, so several calls in one test add up.
        return TestMod.MESSENGERS;
    }

    private static FabricMessenger messenger() {
        // Only the full set of three channels makes the library hand out messengers; the first
        // entry is the one given to TestMod, as the failing entrypoint adds nothing.
        return announce("message", "register", "unregister").get(0);
    }

    private static void fromServer(String channel, int... bytes) {
        var buf = Unpooled.buffer();
        StringSerde.writeString(buf, channel);
        UUIDUtil.STREAM_CODEC.encode(buf, SENDER);
        // writeByte keeps only the low eight bits of each int.
        for (var b : bytes) buf.writeByte(b);
        ClientPlayNetworking.receive(Identifier.fromNamespaceAndPath("extras", "message"), buf);
    }

    private FabricPayloadReceiver recorder() {
        // Records the channel and sender but not the payload.
        return (context, channel, sender, payload) -> received.add(channel + " " + sender);
    }

    @Test
    void startLogsAndHooksTheConnection() {
        assertTrue(startLog.contains("Initialize client"), startLog);
        messenger().sendMessage("test:chan", Unpooled.buffer());
        // Even an empty payload carries the channel name on extras:message.
        assertEquals(List.of("extras:message " + CHANNEL_HEX), sent);
    }

    @Test
    void onlyAFullBatchHandsOutMessengersAndAFailingEntrypointDoesNotStopTheOthers() {
        // With two of the three channels no messenger is handed out. The full set gives exactly
        // one, because the failing entrypoint's error is logged and TestMod is still called.
        assertTrue(announce("message", "register").isEmpty());
        assertEquals(1, announce("message", "register", "unregister").size());
        assertTrue(LOG.toString().contains("Error in entrypoint provided by Test Mod while registering"), LOG.toString());
    }

    @Test
    void sendCarriesChannelAndBytesButNoSender() {
        messenger().sendMessage("test:chan", Unpooled.wrappedBuffer(new byte[] {1, 2}));
        // The bytes 01 02 follow the channel name directly, with no 16-byte sender between them.
        assertEquals(List.of("extras:message " + CHANNEL_HEX + "0102"), sent);
    }

    @Test
    void subscribingRegistersTheChannel() {
        var receiver = recorder();
        // The first subscription to a channel sends its name on extras:register.
        assertSame(receiver, messenger().receivePayloads("test:chan", receiver));
        assertEquals(List.of("extras:register " + CHANNEL_HEX), sent);
    }

    @Test
    void deliveryReachesEveryReceiverWithItsSenderAndRestoresTheReaderIndex() {
        var messenger = messenger();
        var payloads = new ArrayList<ByteBuf>();
        messenger.receivePayloads("test:chan", recorder());
        messenger.receivePayloads("test:chan", (context, channel, sender, payload) -> {
            payloads.add(payload);
            // Consuming the whole payload here lets the check below show that the library puts the
            // reader index back afterwards.
            payload.skipBytes(payload.readableBytes());
        });
        // No receiver is on other:chan, so this packet reaches nobody and only the test:chan
        // delivery is recorded.
        fromServer("other:chan", 1);
        fromServer("test:chan", 1, 2);
        assertEquals(List.of("test:chan " + SENDER), received);
        assertEquals("0102", ByteBufUtil.hexDump(payloads.get(0)));
    }

    @Test
    void aThrowingReceiverIsReportedWithContactsAndTheOthersStillRun() {
        var messenger = messenger();
        messenger.receivePayloads("test:chan", (context, channel, sender, payload) -> {
            throw new IllegalStateException("broken receiver");
        });
        // This receiver is added after the throwing one, so it checks that delivery carries on
        // past a failure.
        messenger.receivePayloads("test:chan", recorder());
        fromServer("test:chan");
        assertEquals(List.of("test:chan " + SENDER), received);
        var log = LOG.toString();
        assertTrue(log.contains("Error occurred in listener for test:chan registered by Test Mod"), log);
        // The report includes the mod's contact entries, printed as key and value, and the
        // library's own contact block.
        assertTrue(log.contains("issues: test-issues") && log.contains("Contact information for Messaging Lib"), log);
    }

    @Test
    void aReceiverMayUnsubscribeItselfWhileTheOthersRun() {
        var messenger = messenger();
        // Both receivers remove themselves during the same delivery, and both must still get the
        // packet.
        for (var i = 0; i < 2; i++)
            messenger.receivePayloads("test:chan", new FabricPayloadReceiver() {
                @Override
                public void onReceivePayload(ClientPlayNetworking.Context context, String channel, UUID sender, ByteBuf payload) {
                    received.add(channel);
                    messenger.stopReceivingPayloads(this);
                }
            });
        fromServer("test:chan");
        assertEquals(List.of("test:chan", "test:chan"), received);
    }

    @Test
    void unregisterIsSentOnlyWhenTheLastReceiverGoes() {
        var messenger = messenger();
        var first = messenger.receivePayloads("test:chan", recorder());
        // The inner call returns its recorder, which is then also put on other:chan, so second
        // listens on both channels.
        var second = messenger.receivePayloads("other:chan", messenger.receivePayloads("test:chan", recorder()));
        sent.clear();
        // second still listens on test:chan, so nothing is unregistered yet.
        messenger.stopReceivingPayloads(first);
        assertEquals(List.of(), sent);
        messenger.stopReceivingPayloads(second);
        // Removing second empties both channels, and the Set comparison leaves the order of the
        // two unregister packets open.
        assertEquals(Set.of("extras:unregister " + CHANNEL_HEX, "extras:unregister 6f746865723a636861ee"), Set.copyOf(sent));
        fromServer("test:chan");
        fromServer("other:chan");
        assertEquals(List.of(), received);
    }

    @Test
    void disconnectDeregistersEveryEntrypointAndSilencesTheMessenger() {
        var messenger = messenger();
        var receiver = messenger.receivePayloads("test:chan", recorder());
        // The counter is static and never reset, so the test compares it with its value
        // beforehand.
        var deregistered = TestMod.deregistered;
        sent.clear();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, null);
        assertEquals(deregistered + 1, TestMod.deregistered);
        assertTrue(LOG.toString().contains("Error in entrypoint provided by Test Mod while deregistering"), LOG.toString());
        // The networking is still connected at this point, so the silence comes from the messenger
        // itself.
        messenger.sendMessage("test:chan", Unpooled.buffer());
        messenger.receivePayloads("test:chan", receiver);
        messenger.stopReceivingPayloads(receiver);
        assertEquals(List.of(), sent);
    }
}
