/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload's channel. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }

    static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(
            StreamCodec.MemberEncoder<B, T> writer, StreamCodec.Decoder<B, T> reader) {
        return StreamCodec.ofMember(writer, reader);
    }
}
