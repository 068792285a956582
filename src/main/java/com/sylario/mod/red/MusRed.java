/*
 * Registers both payload types with Fabric's networking and handles incoming actions on the
 * server. An action is dropped if the sender is too far from the table, or if no
 * MesaMusBlockEntity sits at the given position. Otherwise it goes to that table's session
 * together with the sending player.
 */
package com.sylario.mod.red;

import com.sylario.mod.mesa.MesaMusBlockEntity;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public final class MusRed {

    /** Radio máximo (bloques²) para aceptar acciones: no se puede "jugar" a distancia. */
    private static final double DISTANCIA_MAXIMA_SQ = 12 * 12;

    private MusRed() {}

    public static void inicializar() {
        PayloadTypeRegistry.serverboundPlay().register(AccionMusPayload.TYPE, AccionMusPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(EstadoMesaPayload.TYPE, EstadoMesaPayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(AccionMusPayload.TYPE, (payload, contexto) -> {
            ServerPlayer jugador = contexto.player();
            if (jugador.distanceToSqr(Vec3.atCenterOf(payload.mesa())) > DISTANCIA_MAXIMA_SQ) return;
            BlockEntity be = jugador.level().getBlockEntity(payload.mesa());
            if (be instanceof MesaMusBlockEntity mesa) {
                mesa.getSesion().accion(jugador, payload.tipo(), payload.valor());
            }
        });
    }
}
