/*
 * Builds payload types under the extras namespace for the message, register and unregister
 * payloads.
 */
package land.chipmunk.code.kaboomstandardsorganization.messaginglib.fabric.payloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

final class CustomPayloadUtil {
    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> getPayloadType(String name) {
        // For example, "message" becomes the identifier extras:message.
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("extras", name));
    }
}
