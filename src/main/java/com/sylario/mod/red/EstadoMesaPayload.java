/*
 * Carries a table's state from server to client: the table position, an abrir flag and an optional
 * VistaMesa. escribir sends the position and the flag, then a presence boolean and the view only
 * when there is one. leer mirrors that order exactly, and cerrar builds the viewless form with
 * abrir false.
 */
package com.sylario.mod.red;

import com.sylario.mod.MusMod;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Estado de la mesa enviado al cliente, o aviso de cierre (sin vista). */
public record EstadoMesaPayload(BlockPos mesa, boolean abrir, VistaMesa vista) implements CustomPacketPayload {

    public static final Type<EstadoMesaPayload> TYPE = new Type<>(MusMod.id("estado"));

    public static final StreamCodec<FriendlyByteBuf, EstadoMesaPayload> CODEC =
        CustomPacketPayload.codec(EstadoMesaPayload::escribir, EstadoMesaPayload::leer);

    public static EstadoMesaPayload cerrar(BlockPos mesa) {
        return new EstadoMesaPayload(mesa, false, null);
    }

    private void escribir(FriendlyByteBuf buf) {
        buf.writeBlockPos(mesa);
        buf.writeBoolean(abrir);
        // This flag is what lets leer tell a null view from an encoded one, since VistaMesa data
        // has no marker of its own.
        buf.writeBoolean(vista != null);
        if (vista != null) vista.escribir(buf);
    }

    private static EstadoMesaPayload leer(FriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        boolean abrir = buf.readBoolean();
        VistaMesa vista = buf.readBoolean() ? VistaMesa.leer(buf) : null;
        return new EstadoMesaPayload(pos, abrir, vista);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
