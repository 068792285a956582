/*
 * Receives table-state packets on the client and keeps the table screen in step with them. A
 * packet only affects the open screen if it belongs to the same table: with no view it closes that
 * screen, otherwise it refreshes it, or opens a new one when asked.
 */
package com.sylario.mod.client;

import com.sylario.mod.red.EstadoMesaPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public class MusModClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(EstadoMesaPayload.TYPE, (paquete, contexto) -> {
            // Screens for another table are left untouched.
            MesaMusScreen abierta = contexto.client().gui.screen() instanceof MesaMusScreen mesa
                    && mesa.getMesa().equals(paquete.mesa()) ? mesa : null;
            if (paquete.vista() == null) {
                // Sin vista: se cierra la pantalla de esta mesa sin avisar al servidor.
                if (abierta != null) {
                    abierta.cerrarSinAvisar();
                }
                return;
            }
            if (abierta != null) {
                abierta.actualizar(paquete.vista());
            } else if (paquete.abrir()) {
                contexto.client().gui.setScreen(new MesaMusScreen(paquete.mesa(), paquete.vista()));
            }
        });
    }
}
