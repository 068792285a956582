/*
 * Exercises the whole mod through the example host: each test builds a Mesa, sends it text orders
 * such as use, player, click, card and tick, and checks the printed lines, the client's VistaMesa
 * and the rendered screen text. Clicks go from the current player's client to the server session,
 * and the new state only shows on the client after a tick, so most clicks are followed by "tick
 * 1". Deck and seat codes follow the table's wire format: a card is numero * 4 + suit ordinal, so
 * any real card is at least 1*4+0 = 4. Registries, the network codecs and card names are checked
 * as well.
 */
package com.sylario.mod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sylario.Carta;
import com.sylario.Fase;
import com.sylario.Palo;
import com.sylario.mod.client.MesaMusScreen;
import com.sylario.mod.mesa.BarajaItem;
import com.sylario.mod.mesa.MesaMusBlock;
import com.sylario.mod.mesa.NombresCartas;
import com.sylario.mod.red.AccionMusPayload;
import com.sylario.mod.red.EstadoMesaPayload;
import com.sylario.mod.red.TipoAccion;
import com.sylario.mod.red.VistaMesa;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.BlockItem;

import org.junit.jupiter.api.Test;

/** Los trabajos del mod, cada uno desde el anfitrión de ejemplo. */
class MesaTest {

    private static int fase(Mesa mesa) {
        // The phase as an ordinal of Fase; the lobby shows -1.
        return mesa.vista().fase;
    }

    @Test
    void cargarElModRegistraBloqueObjetosTipoYPestanas() {
        Mesa mesa = new Mesa();
        assertInstanceOf(MesaMusBlock.class, BuiltInRegistries.BLOCK.getValue(MusMod.id("mesa_mus")));
        assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.getValue(MusMod.id("mesa_mus")));
        assertInstanceOf(BarajaItem.class, BuiltInRegistries.ITEM.getValue(MusMod.id("baraja")));
        assertSame(MusRegistro.MESA_MUS_BLOCK_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(MusMod.id("mesa_mus")));
        assertEquals(List.of("> tabs", "minecraft:functional_blocks: [mus:mesa_mus]",
                "minecraft:tools_and_utilities: [mus:baraja]"), mesa.hacer("tabs"));
        // The block placed by the host carries the session that ticks.
        assertEquals(-1, mesa.sesion().asientoDe(mesa.anfitrion.jugador().getUUID()));
    }

    @Test
    void elClienteAbreActualizaIgnoraOtraMesaYCierraSinAvisar() {
        Mesa mesa = Mesa.deCuatro(true);
        MesaMusScreen pantalla = (MesaMusScreen) mesa.anfitrion.pantalla();
        VistaMesa vista = pantalla.getVista();
        // A state for a table at another position is ignored: the same screen stays open with the
        // same VistaMesa object.
        ServerPlayNetworking.send(mesa.anfitrion.jugador(), new EstadoMesaPayload(new BlockPos(9, 64, 9), false, vista));
        assertSame(pantalla, mesa.anfitrion.pantalla());
        assertSame(vista, pantalla.getVista());
        mesa.hacer("click Mus", "tick 1");
        assertNotEquals(vista, pantalla.getVista());

        // It's Bea's turn. A close notice closes her screen without telling the server: she still
        // watches, so she gets no reminder; after Esc the server knows, and reminds her.
        mesa.hacer("player Bea");
        ServerPlayNetworking.send(mesa.anfitrion.jugador(), EstadoMesaPayload.cerrar(Mesa.POS));
        assertNull(mesa.anfitrion.pantalla());
        // Lines ending in "bar]" are action-bar messages; none arrives while the player still
        // counts as watching.
        assertTrue(mesa.hacer("tick 100").stream().noneMatch(l -> l.contains("bar]")));
        // A state arriving after the close notice doesn't reopen the screen.
        ServerPlayNetworking.send(mesa.anfitrion.jugador(), new EstadoMesaPayload(Mesa.POS, false, vista));
        assertNull(mesa.anfitrion.pantalla());
        mesa.hacer("use", "esc");
        assertTrue(mesa.hacer("tick 100").contains("[Bea bar] Your turn at the Mus table. (yellow)"));
    }

    @Test
    void usarLaMesaSientaYConCuatroHumanosElQuintoMira() {
        Mesa mesa = Mesa.deCuatro(true);
        // In deCuatro Alex is seated last in the host order but holds seat 0.
        assertEquals(0, mesa.vista().miAsiento);
        mesa.hacer("player Eve", "use");
        assertTrue(mesa.salida.contains("[Eve screen] opened Mus Table"));
        assertEquals(-1, mesa.vista().miAsiento);
        for (int[] cartas : mesa.vista().cartas) {
            // A spectator gets -1 in every card slot of every seat, their own included.
            assertArrayEquals(new int[] {-1, -1, -1, -1}, cartas);
        }
        assertFalse(mesa.pantalla().contains("[Sit]"));
        mesa.hacer("player Dana", "click Stand", "tick 1", "player Eve");
        assertTrue(mesa.pantalla().contains("[Sit]"));
        mesa.hacer("click Sit", "tick 1");
        assertEquals(3, mesa.vista().miAsiento);
        // Eve takes Dana's freed seat 3 and sees a real card there, whose code is at least 4.
        assertTrue(mesa.vista().cartas[3][0] >= 4);
    }

    @Test
    void enElLobbySeCambiaDeAsientoYAlLevantarseVuelveSuBot() {
        Mesa mesa = new Mesa("use");
        String botDelUno = mesa.vista().nombres[1];
        assertTrue(mesa.pantalla().contains("Sit down, choose the stones and"));
        // Alex was placed in seat 0 by "use"; Sit in the lobby moves him to seat 1, and seat 0
        // goes back to a bot.
        mesa.hacer("click Sit", "tick 1");
        assertEquals(1, mesa.vista().miAsiento);
        assertEquals("Alex", mesa.vista().nombres[1]);
        assertFalse(mesa.vista().humanos[0]);
        mesa.hacer("click Stand", "tick 1");
        assertEquals(-1, mesa.vista().miAsiento);
        assertEquals(botDelUno, mesa.vista().nombres[1]);
    }

    @Test
    void ajustesEnCicloSoloSentadoYAntesDeEmpezar() {
        // 40 goes to 20 and then 30; 3 games go to 5.
        Mesa mesa = new Mesa("use", "click Stones", "tick 1", "click Stones", "click Games", "tick 1");
        assertTrue(mesa.pantalla().contains("[Stones: 30]   [Games: 5]"));
        // Values outside the cycle are refused even from a seated player before the start.
        mesa.enviar(TipoAccion.CONFIG_PIEDRAS, 4);
        mesa.enviar(TipoAccion.CONFIG_JUEGOS, 10);
        mesa.hacer("player Bea", "use", "click Stand", "tick 1");
        // Bea has stood up, so her setting is refused too.
        mesa.enviar(TipoAccion.CONFIG_PIEDRAS, 40);
        mesa.hacer("player Alex", "click Start", "tick 1");
        // After the start, settings can no longer change, which leaves 30 stones and 5 games.
        mesa.enviar(TipoAccion.CONFIG_JUEGOS, 1);
        mesa.hacer("tick 1");
        assertEquals(30, mesa.vista().piedrasPorJuego);
        assertEquals(5, mesa.vista().juegosParaGanar);
    }

    @Test
    void empezarReparteCuatroCartasYLaPantallaPintaLaMesa() {
        Mesa mesa = Mesa.deCuatro(true);
        VistaMesa vista = mesa.vista();
        assertEquals(Fase.MUS.ordinal(), vista.fase);
        assertEquals(0, vista.mano);
        for (int asiento = 0; asiento < 4; asiento++) {
            for (int carta : vista.cartas[asiento]) {
                // Only Alex's own hand is visible to him; the other seats show VistaMesa.OCULTA.
                assertTrue(asiento == 0 ? carta >= 4 : carta == VistaMesa.OCULTA);
            }
        }
        String pantalla = mesa.pantalla();
        for (String texto : List.of("Us: 0 stones, 0 games", "Them: 0 stones, 0 games", "Lances", "Grande: —",
                "Game to 40 stones, match to 3 games", "Your turn.", "▶ Alex   Hand", "New hand. Alex has the",
                "[Mus]   [No mus]")) {
            assertTrue(pantalla.contains(texto), texto);
        }
        mesa.hacer("player Bea");
        assertTrue(mesa.pantalla().contains("Waiting for Alex..."));
    }

    @Test
    void rondaDeMusYDescarteConLosBotonesYLasCartas() {
        Mesa mesa = Mesa.deCuatro(true);
        // A stale button: the second click is out of turn, and the reason shows in red.
        assertTrue(mesa.hacer("click Mus", "click No mus")
                .contains("[Alex bar] It's not that player's turn to speak for mus (red)"));
        mesa.hacer("tick 1");
        mesa.turnos("click Mus", "Bea", "Carl", "Dana");
        mesa.hacer("player Alex");
        assertEquals(Fase.DESCARTE.ordinal(), fase(mesa));
        // With no card selected the discard button is inactive.
        assertTrue(mesa.hacer("click Discard").contains("(Discard 0) is inactive"));
        int[] antes = mesa.vista().cartas[0].clone();
        MesaMusScreen pantalla = (MesaMusScreen) mesa.anfitrion.pantalla();
        int alto = pantalla.centroDeMiCarta(1)[1];
        // Clicking a card toggles it: after 0, 1, 2 and 1 again, cards 0 and 2 are selected.
        mesa.hacer("card 0", "card 1", "card 2", "card 1");
        // A selected card is drawn 8 pixels higher than an unselected one.
        assertEquals(alto - 8, pantalla.centroDeMiCarta(0)[1]);
        assertEquals(alto, pantalla.centroDeMiCarta(1)[1]);
        mesa.hacer("click Discard 2", "tick 1");
        assertTrue(mesa.vista().descartado[0]);
        mesa.turnos("card 3", "Bea", "Carl", "Dana");
        mesa.turnos("click Discard", "Bea", "Carl", "Dana");
        mesa.hacer("player Alex");
        int[] despues = mesa.vista().cartas[0];
        assertEquals(Fase.MUS.ordinal(), fase(mesa));
        // The kept cards move up and the drawn ones come after them.
        assertArrayEquals(new int[] {antes[1], antes[3]}, new int[] {despues[0], despues[1]});
        List<Integer> nuevas = List.of(despues[2], despues[3]);
        assertFalse(nuevas.contains(antes[0]) || nuevas.contains(antes[2]));
        assertTrue(mesa.pantalla().contains("Give me 2."));
    }

    @Test
    void apuestasDeEquipoConCantidadSubidaYRespuesta() {
        Mesa mesa = Mesa.deCuatro(true);
        mesa.hacer("click No mus", "tick 1");
        assertTrue(mesa.pantalla().contains("[Pass]   (-)   [Bet 2]   [+]   [Órdago]"));
        // The amount starts at 2; +, + and - leave it at 3, the amount of the bet button clicked.
        mesa.hacer("click +", "click +", "click -", "click Bet 3", "tick 1", "player Bea");
        assertEquals(List.of(1, 3), mesa.vista().deciden);
        assertTrue(mesa.pantalla().contains("Bet of 3 by Them"));
        // Dana raises by 2, and Carl's call answers for team 1.
        mesa.hacer("player Dana", "click Raise 2", "tick 1", "player Carl", "click Call", "player Alex");
        // Carl already answered for the team: Alex's fold comes too late.
        assertTrue(mesa.hacer("click Fold").contains("[Alex bar] There's no bet to fold (red)"));
        mesa.hacer("tick 1");
        // The grande is held for 3 + 2 = 5.
        assertEquals(5, mesa.vista().apuestas[0]);
        assertTrue(mesa.pantalla().contains("Grande: for 5"));
        assertEquals(Fase.CHICA.ordinal(), fase(mesa));
    }

    @Test
    void paresYJuegoSeCantanDeUnoEnUnoConInsignias() {
        Mesa mesa = Mesa.deCuatro(true);
        mesa.hacer("click No mus", "tick 1");
        // Each seat passes twice, once for grande and once for chica, which starts the
        // declarations.
        mesa.turnos("click Pass", "Alex", "Bea", "Carl", "Dana", "Alex", "Bea", "Carl", "Dana");
        assertTrue(mesa.vista().cantando);
        assertArrayEquals(new int[] {-1, -1, -1, -1}, mesa.vista().cantoPares);
        mesa.hacer("tick 2");
        // Declarations come at the bots' pace: nothing shows after two ticks, and seat 0's call
        // shows on the third.
        assertEquals(-1, mesa.vista().cantoPares[0]);
        mesa.hacer("tick 1");
        assertNotEquals(-1, mesa.vista().cantoPares[0]);
        assertEquals(1, mesa.vista().declarando);
        // The screen shows each call as a P badge with a tick or a cross.
        assertTrue(mesa.pantalla().matches("(?s).*P[✔✘].*"));
    }

    @Test
    void losBotsVanASuRitmoYSinHumanosLaMesaSeDetiene() {
        Mesa mesa = new Mesa("use", "click Sit", "tick 1", "click Start");
        mesa.hacer("tick 3");
        // Alex sits in seat 1 and starts with three bots; seat 0's bot speaks mus after the fourth
        // tick.
        assertEquals(-1, mesa.vista().mus[0]);
        mesa.hacer("tick 1");
        assertNotEquals(-1, mesa.vista().mus[0]);
        mesa.hacer("click Stand", "tick 1");
        VistaMesa parada = mesa.vista();
        mesa.hacer("tick 400");
        // With no human seated the table stops sending state, so the client keeps the very same
        // VistaMesa object.
        assertSame(parada, mesa.vista());
    }

    @Test
    void recuentoConCuentaAtrasOSiguienteYElJuegoGanadoSeBorraAlRepartir() {
        Mesa mesa = Mesa.deCuatro(true);
        mesa.hacer("click No mus", "tick 1", "click Órdago", "tick 1", "player Bea", "click Call", "tick 1");
        assertEquals(Fase.RECUENTO.ordinal(), fase(mesa));
        String recuento = mesa.pantalla();
        // An órdago called on grande ends the hand with the count screen and its Next button.
        assertTrue(recuento.contains("Count") && recuento.contains("Órdago on grande") && recuento.contains("[Next (2)]"));
        int ganador = mesa.vista().ganadorJuego;
        assertEquals(40, mesa.vista().piedras[ganador - 1]);
        mesa.hacer("player Eve", "use");
        String visto = mesa.pantalla();
        // A spectator reads the result by team number rather than as "we" or "they".
        assertTrue(visto.contains("Team " + ganador + " wins the juego!") && !visto.contains(" win the juego"));
        // After 60 ticks the count ends without a click: new hand, mano 1, stones reset, and the
        // juego recorded.
        mesa.hacer("player Bea", "tick 60");
        assertEquals(Fase.MUS.ordinal(), fase(mesa));
        assertEquals(1, mesa.vista().mano);
        assertArrayEquals(new int[] {0, 0}, mesa.vista().piedras);
        assertEquals(1, mesa.vista().juegos[ganador - 1]);

        mesa.hacer("click No mus", "tick 1", "click Órdago", "tick 1", "player Alex", "click Call", "tick 1", "click Next",
                "tick 1");
        assertEquals(Fase.MUS.ordinal(), fase(mesa));
        assertEquals(2, mesa.vista().mano);
    }

    @Test
    void finDeLaPartidaConMensajeDoradoSonidoYPantallaFinal() {
        Mesa mesa = Mesa.deCuatro(false);
        // Two clicks on Games from 3 leave the match at 1 game, so the first juego won ends it.
        mesa.hacer("click Games", "tick 1", "click Games", "tick 1", "click Start", "tick 1");
        mesa.hacer("click No mus", "tick 1", "click Órdago", "tick 1", "player Bea", "click Call", "tick 1");
        List<String> fin = mesa.hacer("click Next", "tick 1");
        String chat = fin.stream().filter(l -> l.startsWith("[Bea chat]")).findFirst().orElseThrow();
        assertTrue(chat.endsWith(" win the match! Games " + mesa.vista().juegos[0] + " - " + mesa.vista().juegos[1]
                + ". (gold)"));
        assertTrue(fin.contains("[sound] minecraft:ui.toast.challenge_complete"));
        // Each of the four seated players gets the gold chat line.
        assertEquals(4, fin.stream().filter(l -> l.contains("chat] ")).count());
        String pantalla = mesa.pantalla();
        // Alex is in seat 0, so the screen's "You" stands for team 2 only as this check assumes;
        // the text depends on vista.ganador.
        assertTrue(pantalla.contains(mesa.vista().ganador == 2 ? "You win the match!" : "They win the match."));
        assertTrue(pantalla.contains("[New match]   [Back to table]"));
        mesa.hacer("player Eve", "use");
        assertTrue(mesa.pantalla().contains("Team " + mesa.vista().ganador + " wins the match!"));
        // Back to table returns to the lobby and keeps the match setting of 1 game.
        mesa.hacer("player Alex", "click Back", "tick 1");
        assertEquals(-1, fase(mesa));
        assertEquals(1, mesa.vista().juegosParaGanar);
    }

    @Test
    void quienSeVaPierdeElAsientoYQuienSeAlejaDejaDeRecibir() {
        Mesa mesa = Mesa.deCuatro(true);
        mesa.hacer("player Bea", "leave", "player Carl", "away", "tick 20");
        VistaMesa deCarl = mesa.vista();
        mesa.hacer("player Alex");
        // Leaving frees Bea's seat 1, which a bot with another name takes.
        assertFalse(mesa.vista().humanos[1]);
        assertNotEquals("Bea", mesa.vista().nombres[1]);
        mesa.hacer("click Mus", "tick 20", "player Carl");
        // Carl stepped away, so his client gets nothing new while play goes on.
        assertSame(deCarl, mesa.vista());
    }

    @Test
    void romperLaMesaCierraLasPantallasYAcabaLaPartida() {
        Mesa mesa = Mesa.deCuatro(true);
        List<String> rota = mesa.hacer("break");
        assertTrue(rota.containsAll(List.of("[Alex screen] closed", "[Bea screen] closed", "[Dana screen] closed")));
        // With the table broken, "use" finds nothing.
        assertEquals(List.of("> use", "there is no table"), mesa.hacer("use"));
    }

    @Test
    void porLaRedSoloLoCercanoYTodoPorLosCodecs() {
        Mesa mesa = Mesa.deCuatro(true);
        // A click sent while away is dropped, so Alex stays in seat 0 after coming back.
        mesa.hacer("away", "click Stand", "back", "tick 1");
        assertEquals(0, mesa.vista().miAsiento);

        VistaMesa vista = mesa.sesion().vistaPara(mesa.anfitrion.jugador().getUUID());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        EstadoMesaPayload.CODEC.encode(buf, new EstadoMesaPayload(Mesa.POS, true, vista));
        EstadoMesaPayload copia = EstadoMesaPayload.CODEC.decode(buf);
        // Encoding then decoding a full state consumes every byte written.
        assertEquals(0, buf.readableBytes());
        assertEquals(Mesa.POS, copia.mesa());
        assertArrayEquals(vista.cartas, copia.vista().cartas);
        assertArrayEquals(vista.nombres, copia.vista().nombres);
        assertEquals(vista.deciden, copia.vista().deciden);
        assertEquals(vista.anunciosTexto, copia.vista().anunciosTexto);
        assertArrayEquals(vista.apuestas, copia.vista().apuestas);
        EstadoMesaPayload.CODEC.encode(buf, EstadoMesaPayload.cerrar(Mesa.POS));
        // The close payload travels with no view and decodes with a null vista.
        assertNull(EstadoMesaPayload.CODEC.decode(buf).vista());

        // A name of 65 characters is refused when encoding.
        vista.nombres[0] = "x".repeat(65);
        assertThrows(IllegalArgumentException.class, () -> EstadoMesaPayload.CODEC.encode(new FriendlyByteBuf(),
                new EstadoMesaPayload(Mesa.POS, false, vista)));
        buf.writeBlockPos(Mesa.POS);
        buf.writeVarInt(-1);
        buf.writeVarInt(7);
        // A raw action with type -1 and value 7 decodes as CERRAR carrying 7.
        assertEquals(new AccionMusPayload(Mesa.POS, TipoAccion.CERRAR, 7), AccionMusPayload.CODEC.decode(buf));
    }

    @Test
    void nombresDeLasCartasEnIngles() {
        assertEquals("the Ace of Clubs", NombresCartas.nombre(new Carta(1, Palo.BASTOS)));
        assertEquals("the 7 of Cups", NombresCartas.nombre(new Carta(7, Palo.COPAS)));
        assertEquals("the Knight of Swords", NombresCartas.nombre(new Carta(11, Palo.ESPADAS)));
        // Screens name cards in English, while Carta.toString stays in Spanish.
        assertEquals("7 de copas", new Carta(7, Palo.COPAS).toString());
    }
}
