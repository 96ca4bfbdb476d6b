/*
 * Callback contract that hands an implementer its Messenger-typed registration through
 * onRegistrationAvailable.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.common;

import land.chipmunk.code.kaboomstandardsorganization.messaginglib.common.channel.Messenger;

public interface MessagingEntrypoint<PR, M extends Messenger<PR>> {
    void onRegistrationAvailable(M registrationToUse);

    /**
     * Empty by default, so implementers override it only when deregistration needs handling.
     */
    default void onDeregister() {
    }
}
