/*
 * Carries one player's action on a table from client to server as its block position, the kind of
 * action and an integer argument. The codec pairs escribir and leer, which handle these fields in
 * the same order: position, action ordinal, value.
 */
package com.sylario.mod.red;

import com.sylario.mod.MusMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Acción de un jugador sobre una mesa (cliente → servidor). */
public record AccionMusPayload(BlockPos mesa, TipoAccion tipo, int valor) implements CustomPacketPayload {

    public static final Type<AccionMusPayload> TYPE = new Type<>(MusMod.id("accion"));

    public static final StreamCodec<FriendlyByteBuf, AccionMusPayload> CODEC =
        CustomPacketPayload.codec(AccionMusPayload::escribir, AccionMusPayload::leer);

    private void escribir(FriendlyByteBuf buf) {
        buf.writeBlockPos(mesa);
        // The action travels as its ordinal, so reordering TipoAccion constants changes what
        // existing numbers mean.
        buf.writeVarInt(tipo.ordinal());
        buf.writeVarInt(valor);
    }

    private static AccionMusPayload leer(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int tipo = buf.readVarInt();
        int valor = buf.readVarInt();
        // floorMod: si el payload trajera un ordinal negativo (payload hostil), no lanza
        int cantidad = TipoAccion.values().length;
        // Out-of-range ordinals wrap instead of failing: with 17 constants, 20 becomes 3
        // (CONFIG_JUEGOS).
        return new AccionMusPayload(pos, TipoAccion.values()[Math.floorMod(tipo, cantidad)], valor);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
