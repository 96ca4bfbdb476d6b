/*
 * A test entrypoint that keeps what the library does to it in static fields the test class reads:
 * each messenger it is handed, and a count of deregistrations.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's caller in the tests; Failing, listed before it, throws from both callbacks.
 */
public class TestMod implements FabricMessagingEntrypoint {
    static final List<FabricMessenger> MESSENGERS = new ArrayList<>();
    /**
     * It is never reset, so tests compare it with the value they read first.
     */
    static int deregistered;

    @Override
    public void onRegistrationAvailable(FabricMessenger messenger) {
        MESSENGERS.add(messenger);
    }

    @Override
    public void onDeregister() {
        deregistered++;
    }

    public static class Failing implements FabricMessagingEntrypoint {
        @Override
        public void onRegistrationAvailable(FabricMessenger messenger) {
            throw new IllegalStateException("broken on register");
        }

        @Override
        public void onDeregister() {
            throw new IllegalStateException("broken on deregister");
        }
    }
}
