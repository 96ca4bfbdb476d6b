/*
 * Common messenger specialized to Fabric payload receivers; Entrypoint supplies the
 * implementation.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.Messenger;

public interface FabricMessenger extends Messenger<FabricPayloadReceiver> {
}
