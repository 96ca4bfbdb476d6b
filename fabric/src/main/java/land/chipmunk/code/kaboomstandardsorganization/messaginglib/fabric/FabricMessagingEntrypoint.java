/*
 * Binds the common messaging entrypoint to this package's Fabric receiver and messenger types.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.MessagingEntrypoint;

public interface FabricMessagingEntrypoint extends MessagingEntrypoint<FabricPayloadReceiver, FabricMessenger> {
}
