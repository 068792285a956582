package com.sylario;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Motor del mus para cuatro personas en parejas (el compañero se sienta
 * enfrentado, asientos 0 y 2 contra 1 y 3).
 *
 * <p>La partida avanza por fases: se reparte, se canta <b>mus</b>, se
 * <b>descarta</b>, y luego las rondas (grande, chica, pares, juego o
 * punto) con su <b>envite</b> cada una. Al cerrar la mano toca el
 * <b>recuento</b> y se anota. Las reglas concretas están en
 * {@link Mano} (rangos, tantos) y en {@link Envite}.</p>
 *
 * <p>El juego acaba cuando un equipo llega a {@link #getPiedrasPorJuego()}
 * piedras, y la partida cuando un equipo gana
 * {@link #getJuegosParaGanarPartida()} juegos.</p>
 *
 * <p>Todo lo que ocurre se cuenta en {@link #getAnuncios()}, en el orden en
 * que se dijo.</p>
 */
public class Partida {

    public static final int NUM_JUGADORES = 4;

    /** Cuántos anuncios conserva la mesa; los más antiguos se descartan. */
    private static final int MAX_ANUNCIOS = 60;

    private final List<Jugador> jugadores = new ArrayList<>();
    private final Random random;
    private Baraja baraja;
    private Fase fase;
    /** Cuántas piedras hay que alcanzar para ganar un juego. */
    private final int piedrasPorJuego;
    private final int juegosParaGanarPartida;

    /**
     * Teams 1 and 2 are both set up in the constructor, so get on either key never returns null.
     */
    private final Map<Integer, Integer> puntuacion = new LinkedHashMap<>();
    private final Map<Integer, Integer> juegosGanados = new LinkedHashMap<>();
    /** Asiento de la mano; rota en cada reparto. */
    private int manoIndex = 0;
    /** Cartas descartadas que aún no se han reutilizado y se barajarán de
     *  nuevo cuando la baraja se quede sin cartas. */
    private final List<Carta> pilaDescarte = new ArrayList<>();
    private Envite enviteActual;
    private Integer ganador;

    private boolean repartoRealizado = false;

    // ----- estado del mus y de los descartes -----
    /** Turno del mus: cuántos han hablado ya, contando desde el de la mano. */
    private int turnoMus = 0;
    /** Quién ha confirmado su descarte en esta ronda. */
    private final boolean[] descarteConfirmado = new boolean[NUM_JUGADORES];

    // ----- estado del recuento -----
    /** Piedras apostadas en cada lance; un paso en grande o chica vale uno. */
    private final Map<Fase, Integer> apuestas = new EnumMap<>(Fase.class);
    private final List<ResolucionLance> recuento = new ArrayList<>();
    private boolean cartasVisibles = false;
    /** Algún equipo ha ganado el juego en esta mano; el marcador se pone a
     *  cero en el siguiente reparto. */
    private boolean juegoTerminadoEnMano = false;
    private Integer equipoGanadorJuego;

    private int numeroMano = 0;
    // ----- llamada de pares y juego -----
    private boolean declarando = false;
    /** Asientos que aún tienen que decir si llevan pares o juego. */
    private final List<Integer> colaDeclaracion = new ArrayList<>();
    /** Fila 0 pares, fila 1 juego: 1 sí, 0 no, -1 sin decir. */
    private final int[][] declaraciones = {{-1, -1, -1, -1}, {-1, -1, -1, -1}};
    private final Deque<Anuncio> anuncios = new ArrayDeque<>();
    private long contadorAnuncios = 0;

    public Partida(String nombreHumano) {
        // By default a game is 40 stones and the match is 4 games.
        this(nombreHumano, 40, 4);
    }

    public Partida(String nombreHumano, int piedrasPorJuego, int juegosParaGanarPartida) {
        this(List.of(nombreHumano, "Player 2", "Player 3", "Player 4"),
            List.of(true, false, false, false),
            piedrasPorJuego, juegosParaGanarPartida, new Random());
    }

    public Partida(List<String> nombres, List<Boolean> humanos,
                   int piedrasPorJuego, int juegosParaGanarPartida,
                   Random random) {
        // Only the list sizes are checked.
        if (nombres.size() != NUM_JUGADORES || humanos.size() != NUM_JUGADORES) {
            throw new IllegalArgumentException("Mus is played by four");
        }
        this.piedrasPorJuego = piedrasPorJuego;
        this.juegosParaGanarPartida = juegosParaGanarPartida;
        this.random = random;
        for (int asiento = 0; asiento < NUM_JUGADORES; asiento++) {
            jugadores.add(new Jugador(nombres.get(asiento),
                humanos.get(asiento), equipoDeAsiento(asiento)));
        }
        fase = Fase.REPARTO;
        baraja = new Baraja();
        puntuacion.put(1, 0);
        puntuacion.put(2, 0);
        juegosGanados.put(1, 0);
        juegosGanados.put(2, 0);
    }

    /** Enfrentados y por parejas: los pares juegan contra los impares. */
    public static int equipoDeAsiento(int asiento) {
        // Even seats form team 1 and odd seats form team 2.
        return asiento % 2 == 0 ? 1 : 2;
    }

    // =====================================================================
    //  REPARTO Y MUS
    // =====================================================================

    public void repartir() {
        // Once the match has a winner no more hands are dealt.
        if (ganador != null) {
            throw new IllegalStateException("The game has already ended");
        }
        // The first hand keeps the mano on seat 0. Each later deal moves it one seat on.
        if (repartoRealizado) {
            manoIndex = (manoIndex + 1) % NUM_JUGADORES;
        }
        repartoRealizado = true;
        numeroMano++;
        // The old score is kept through the count screen and cleared only when the next hand is
        // dealt.
        if (juegoTerminadoEnMano) {
            // El juego no se arrastra: el nuevo empieza a cero.
            puntuacion.put(1, 0);
            puntuacion.put(2, 0);
        }
        juegoTerminadoEnMano = false;
        equipoGanadorJuego = null;
        baraja = new Baraja();
        baraja.barajar(random);
        pilaDescarte.clear();
        apuestas.clear();
        recuento.clear();
        cartasVisibles = false;
        enviteActual = null;
        declarando = false;
        colaDeclaracion.clear();
        for (int[] canto : declaraciones) {
            Arrays.fill(canto, -1);
        }
        for (Jugador jugador : jugadores) {
            jugador.limpiarCartas();
            jugador.setQuiereMus(null);
        }
        // Cuatro cartas a cada uno, de una en una y empezando por la mano.
        for (int i = 0; i < 4; i++) {
            for (Jugador jugador : ordenDesdeMano()) {
                jugador.recibirCarta(baraja.sacar());
            }
        }
        empezarRondaDeMus();
        anunciar(-1, "New hand. " + jugadores.get(manoIndex).getNombre() + " has the hand.");
    }

    private void empezarRondaDeMus() {
        fase = Fase.MUS;
        turnoMus = 0;
        for (Jugador jugador : jugadores) {
            jugador.setQuiereMus(null);
        }
    }

    /** A quién de los cuatro le toca decir mus o no ahora mismo. */
    public int getAsientoTurnoMus() {
        // turnoMus counts from the mano. With the mano on seat 3 and turnoMus 2, seat 1 speaks.
        return (manoIndex + turnoMus) % NUM_JUGADORES;
    }

    /** Registra el mus o el no mus del jugador de turno y, o bien cede el
     *  turno al siguiente, o bien cierra la ronda. Un no mus rompe la ronda:
     *  los cuatro se quedan con sus cartas y se juega el grande. */
    public void decidirMus(int asiento, boolean quiere) {
        if (fase != Fase.MUS) {
            throw new IllegalStateException("It's not the mus round right now");
        }
        if (asiento != getAsientoTurnoMus()) {
            throw new IllegalStateException("It's not that player's turn to speak for mus");
        }
        jugadores.get(asiento).setQuiereMus(quiere);
        anunciar(asiento, quiere ? "Mus." : "No mus!");
        // One "no mus" from any seat ends the round and starts grande with the cards as they are.
        if (!quiere) {
            entrarEnLance(Fase.GRANDE);
            return;
        }
        turnoMus++;
        // After four "mus" the players discard. Then completarDescarte opens a new mus round, and
        // this repeats until someone says no.
        if (turnoMus >= NUM_JUGADORES) {
            fase = Fase.DESCARTE;
            Arrays.fill(descarteConfirmado, false);
            for (Jugador jugador : jugadores) {
                jugador.limpiarSeleccion();
            }
            anunciar(-1, "Mus is on: everyone discards.");
        }
    }

    /** ¿Han querido mus los cuatro? */
    public boolean todosQuierenMus() {
        for (Jugador jugador : jugadores) {
            // A player who has not spoken holds null, and that counts as not wanting mus.
            if (!Boolean.TRUE.equals(jugador.getQuiereMus())) {
                return false;
            }
        }
        return true;
    }

    // =====================================================================
    //  DESCARTES SIMULTÁNEOS
    // =====================================================================

    /** Confirma las cartas que aparta el jugador; cuando lo han confirmado
     *  los cuatro, se tira y se roba. */
    public void confirmarDescarte(int asiento) {
        if (fase != Fase.DESCARTE) {
            throw new IllegalStateException("It's not time to discard");
        }
        if (descarteConfirmado[asiento]) {
            throw new IllegalStateException("That player has already discarded");
        }
        Jugador jugador = jugadores.get(asiento);
        int cuantas = jugador.getCartasADescartar().size();
        // Wanting mus means changing at least one card, so an empty selection is rejected.
        if (cuantas == 0) {
            throw new IllegalStateException("You must discard at least one card");
        }
        descarteConfirmado[asiento] = true;
        anunciar(asiento, cuantas == 4 ? "Give me four." : "Give me " + cuantas + ".");
        // The discard runs only after all four have confirmed. Until then each player's choice can
        // still change.
        for (boolean confirmado : descarteConfirmado) {
            if (!confirmado) {
                return;
            }
        }
        completarDescarte();
    }

    public boolean isDescarteConfirmado(int asiento) {
        return descarteConfirmado[asiento];
    }

    /** Cuando ya han confirmado todos, cada uno, empezando por la mano, tira
     *  y roba; luego se vuelve a hablar del mus. */
    private void completarDescarte() {
        // Players draw in order from the mano, so after a reshuffle the first to draw may get
        // cards that came back from the pile.
        for (Jugador jugador : ordenDesdeMano()) {
            descartarYRobar(jugador);
        }
        empezarRondaDeMus();
    }

    /** Tira las cartas marcadas y se lleva otras tantas de la baraja. */
    public void descartarYRobar(Jugador jugador) {
        // The copy keeps the cards to discard, and how many to draw, after limpiarSeleccion clears
        // the selection.
        List<Carta> cartasDescartadas = new ArrayList<>(jugador.getCartasADescartar());
        for (Carta carta : cartasDescartadas) {
            jugador.getCartas().remove(carta);
            pilaDescarte.add(carta);
        }
        jugador.limpiarSeleccion();
        for (int i = 0; i < cartasDescartadas.size(); i++) {
            asegurarCartasEnBaraja();
            jugador.recibirCarta(baraja.sacar());
        }
    }

    private void asegurarCartasEnBaraja() {
        // Discarded cards return to the deck only when it is empty. They are reshuffled first so
        // they are not drawn in the order they were dropped.
        if (baraja.size() == 0 && !pilaDescarte.isEmpty()) {
            baraja.devolver(new ArrayList<>(pilaDescarte));
            pilaDescarte.clear();
            baraja.barajar(random);
        }
    }

    // =====================================================================
    //  FASES DE LANCE Y ENVITE
    // =====================================================================

    /** Abre un lance: grande, chica y punto abren la apuesta con todos;
     *  pares y juego empiezan pidiendo a cada uno que diga si los lleva. */
    private void entrarEnLance(Fase lance) {
        fase = lance;
        enviteActual = null;
        switch (lance) {
            // Grande, chica and punto are bet by all four, in order from the mano.
            case GRANDE, CHICA, PUNTO -> abrirEnvite(lance, ordenDesdeMano());
            case PARES, JUEGO -> {
                colaDeclaracion.clear();
                for (Jugador jugador : ordenDesdeMano()) {
                    colaDeclaracion.add(jugadores.indexOf(jugador));
                }
                declarando = true;
                anunciar(-1, lance == Fase.PARES ? "Pares?" : "Juego?");
                // Cada llamada se contesta con declararSiguiente().
            }
            default -> throw new IllegalArgumentException("Not a round: " + lance);
        }
    }

    /** Mientras se llama pares o juego: si se está llamando y a qué asiento
     *  le toca contestar ahora (-1 si a ninguno). */
    public boolean isDeclarando() { return declarando; }
    public int getAsientoDeclarando() {
        return declarando && !colaDeclaracion.isEmpty() ? colaDeclaracion.get(0) : -1;
    }

    /** Resultado de la llamada de cada jugador en pares o juego: 0 no,
     *  1 sí, -1 todavía no la ha dicho. */
    public int getDeclaracion(Fase lance, int asiento) {
        if (lance != Fase.PARES && lance != Fase.JUEGO) {
            throw new IllegalArgumentException("Only pares and juego are called");
        }
        // Row 0 holds pares and row 1 holds juego.
        return declaraciones[lance == Fase.PARES ? 0 : 1][asiento];
    }

    /** Contesta la llamada del siguiente jugador; cuando ya han hablado
     *  todos, agrupa quién toca en el lance y lo abre. */
    public void declararSiguiente() {
        if (!declarando) {
            throw new IllegalStateException("Nothing is being called right now");
        }
        Fase lance = fase;
        Condicion lleva = lance == Fase.PARES ? this::tienePares : this::tieneJuego;
        // Each call answers exactly one seat. The call after the queue is empty resolves the
        // lance, so a full round takes five calls.
        if (!colaDeclaracion.isEmpty()) {
            int asiento = colaDeclaracion.remove(0);
            boolean si = lleva.cumple(jugadores.get(asiento));
            declaraciones[lance == Fase.PARES ? 0 : 1][asiento] = si ? 1 : 0;
            anunciar(asiento, (lance == Fase.PARES ? "Pares " : "Juego ") + (si ? "yes." : "no."));
            return;
        }
        declarando = false;
        List<Jugador> participantes = filtrar(ordenDesdeMano(), lleva);
        if (lance == Fase.PARES) {
            if (participantes.isEmpty()) {
                anunciar(-1, "Nobody has pares.");
                entrarEnLance(Fase.JUEGO);
                return;
            }
            // When only one team has pares, no bet is made and play goes on to juego. Their tantos
            // are still scored in the count.
            if (unaSolaPareja(participantes)) {
                anunciar(-1, "Only team " + participantes.get(0).getEquipo()
                    + " has pares: no bet.");
                entrarEnLance(Fase.JUEGO);
                return;
            }
        } else {
            // Punto replaces juego only when no seat at all has juego.
            if (participantes.isEmpty()) {
                // Sin juego, se juega al punto.
                anunciar(-1, "Nobody has juego: playing for punto.");
                entrarEnLance(Fase.PUNTO);
                return;
            }
            // When only one team has juego, the hand ends without a bet and punto is not played.
            if (unaSolaPareja(participantes)) {
                anunciar(-1, "Only team " + participantes.get(0).getEquipo()
                    + " has juego: no bet.");
                terminarMano();
                return;
            }
        }
        abrirEnvite(lance, participantes);
    }

    /** Abre la apuesta con los jugadores que toman parte en el lance. */
    private void abrirEnvite(Fase lance, List<Jugador> participantes) {
        List<Integer> asientos = new ArrayList<>();
        List<Integer> equipos = new ArrayList<>();
        for (Jugador jugador : participantes) {
            asientos.add(jugadores.indexOf(jugador));
            equipos.add(jugador.getEquipo());
        }
        enviteActual = new Envite(asientos, equipos);
        anunciar(-1, "On to " + lance.getNombre().toLowerCase() + ".");
    }

    private boolean tienePares(Jugador jugador) { return Mano.valorPares(jugador.getCartas()) != null; }

    private boolean tieneJuego(Jugador jugador) { return Mano.tieneJuego(jugador.getCartas()); }

    private static List<Jugador> filtrar(List<Jugador> lista, Condicion condicion) {
        List<Jugador> resultado = new ArrayList<>();
        for (Jugador jugador : lista) {
            if (condicion.cumple(jugador)) {
                resultado.add(jugador);
            }
        }
        return resultado;
    }

    private static boolean unaSolaPareja(List<Jugador> participantes) {
        int equipo = participantes.get(0).getEquipo();
        for (Jugador jugador : participantes) {
            if (jugador.getEquipo() != equipo) {
                return false;
            }
        }
        return true;
    }

    /** A quién le toca hablar ahora en el envite: el asiento en turno o, si
     *  contesta el equipo, sus participantes humanos o, sin humanos, todos
     *  los participantes del equipo. */
    public List<Integer> asientosQueDecidenEnvite() {
        // The list is empty outside a lance and while pares or juego are still being called.
        if (enviteActual == null || !fase.esLance()) {
            return List.of();
        }
        int asiento = enviteActual.getAsientoEnTurno();
        // A seat of 0 or more means one player speaks. Otherwise the whole team answers: its human
        // participants take priority, and if there are none, every participant of that team may
        // speak.
        if (asiento >= 0) {
            return List.of(asiento);
        }
        List<Integer> participantes = enviteActual.getAsientos();
        List<Integer> humanos = new ArrayList<>();
        List<Integer> todos = new ArrayList<>();
        for (int i = 0; i < NUM_JUGADORES; i++) {
            if (participantes.contains(i) && jugadores.get(i).getEquipo() == enviteActual.getEquipoEnTurno()) {
                todos.add(i);
                if (jugadores.get(i).isEsHumano()) {
                    humanos.add(i);
                }
            }
        }
        return humanos.isEmpty() ? todos : humanos;
    }

    /** Si al jugador indicado le toca actuar en la fase actual. */
    public boolean puedeActuar(int asiento) {
        // While pares or juego are being called nobody acts. Those calls advance only through
        // declararSiguiente.
        if (declarando) {
            return false;
        }
        return switch (fase) {
            case MUS -> asiento == getAsientoTurnoMus();
            case GRANDE, CHICA, PUNTO, PARES, JUEGO ->
                asientosQueDecidenEnvite().contains(asiento);
            case DESCARTE -> !descarteConfirmado[asiento];
            default -> false;
        };
    }

    public void procesarAccionEnvite(int asiento, AccionEnvite accion, Integer cantidad) {
        if (enviteActual == null || enviteActual.isResuelto()) {
            throw new IllegalStateException("There is no active bet");
        }
        if (!asientosQueDecidenEnvite().contains(asiento)) {
            throw new IllegalStateException("It's not that player's turn to speak");
        }
        switch (accion) {
            case PASAR -> { enviteActual.pasar(); anunciar(asiento, "Pass."); }
            case ENVIDAR -> {
                // Without an amount, a bet or a raise is 2.
                int n = cantidad != null ? cantidad : 2;
                enviteActual.envidar(n);
                anunciar(asiento, n == 2 ? "Bet." : "Bet " + n + ".");
            }
            case SUBIR -> {
                int n = cantidad != null ? cantidad : 2;
                enviteActual.subir(n);
                anunciar(asiento, "Bet " + n + " more.");
            }
            case QUIERO -> { enviteActual.quiero(); anunciar(asiento, "Call."); }
            case NO_QUIERO -> { enviteActual.noQuiero(); anunciar(asiento, "Fold."); }
            case ORDAGO -> { enviteActual.ordago(); anunciar(asiento, "ÓRDAGO!"); }
            default -> { }
        }
        if (enviteActual.isResuelto()) {
            resolverEnvite();
        }
    }

    private void resolverEnvite() {
        Envite envite = enviteActual;
        Fase lance = fase;
        enviteActual = null;

        // A fold is scored at once with the fold value, not in the final count. If that reaches
        // the target, the hand closes here and the later lances are never opened or scored.
        if (envite.getGanadorEquipo() != null) {
            int equipo = envite.getGanadorEquipo();
            anotar(lance, equipo, envite.getPuntosNoQuiero(),
                lance.getNombre() + ": fold (" + envite.getPuntosNoQuiero() + ")");
            if (lance == Fase.PARES || lance == Fase.JUEGO || lance == Fase.PUNTO) {
                // Lance cerrado sin más apuesta.
                apuestas.put(lance, 0);
            }
            if (juegoTerminadoEnMano) {
                cerrarMano();
                return;
            }
        } else if (envite.isEsOrdago()) {
            // El órdago querido decide el juego: quien gane el lance por el
            // valor de su mano se lleva las piedras que le falten.
            Jugador mejor = ganadorDelLance(lance);
            int equipo = mejor.getEquipo();
            anunciar(-1, "Órdago on " + lance.getNombre().toLowerCase()
                + " called! " + mejor.getNombre() + " wins it.");
            // A called órdago records only the stones the winner still lacked and then sets the
            // score to exactly the target. With a 40-stone game and the team on 27, the entry says
            // 13 and the score becomes 40. No other lance of the hand is scored.
            recuento.add(new ResolucionLance(lance, equipo,
                piedrasPorJuego - puntuacion.get(equipo),
                "Órdago on " + lance.getNombre().toLowerCase()
                    + " (" + mejor.getNombre() + ")"));
            puntuacion.put(equipo, piedrasPorJuego);
            ganarJuego(equipo);
            cerrarMano();
            return;
        } else {
            boolean enPaso = !envite.isHuboEnvite();
            int apostado = enPaso ? 0 : envite.getPendiente();
            // A passed grande or chica is still worth one stone, given in the count to the best
            // hand. A passed pares, juego or punto is worth 0, and only the tantos or the punto +1
            // are scored.
            if (enPaso && (lance == Fase.GRANDE || lance == Fase.CHICA)) {
                // En grande y chica un paso vale uno.
                apostado = 1;
            }
            apuestas.put(lance, apostado);
            if (enPaso) {
                anunciar(-1, lance.getNombre() + ": passed.");
            } else {
                anunciar(-1, lance.getNombre() + ": called at " + envite.getPendiente() + ".");
            }
        }

        // Siguiente fase.
        switch (lance) {
            // Pares always leads to juego, whatever happened there. Juego and punto close the
            // hand.
            case GRANDE -> entrarEnLance(Fase.CHICA);
            case CHICA -> entrarEnLance(Fase.PARES);
            case PARES -> entrarEnLance(Fase.JUEGO);
            default -> terminarMano();
        }
    }

    // =====================================================================
    //  RECUENTO
    // =====================================================================

    /** Cierra la mano: anota cada lance al equipo del ganador por valor de
     *  la mano, con lo apostado y los tantos de pares, juego o punto. */
    private void terminarMano() {
        enviteActual = null;

        // Grande and chica are scored only when they were bet or passed to the end. A folded lance
        // has no entry, and a hand cut short by a no-mus fold never reaches them.
        if (apuestas.containsKey(Fase.GRANDE)) {
            Jugador mejor = ganadorDelLance(Fase.GRANDE);
            anotarSiSigue(Fase.GRANDE, mejor.getEquipo(), apuestas.get(Fase.GRANDE),
                "Grande" + detalleApuesta(Fase.GRANDE) + " (" + mejor.getNombre() + ")");
        }
        if (apuestas.containsKey(Fase.CHICA)) {
            Jugador mejor = ganadorDelLance(Fase.CHICA);
            anotarSiSigue(Fase.CHICA, mejor.getEquipo(), apuestas.get(Fase.CHICA),
                "Chica" + detalleApuesta(Fase.CHICA) + " (" + mejor.getNombre() + ")");
        }

        // Pares tantos are scored whenever anyone holds pares, even when the lance was not bet
        // because only one team had them. The winner's team adds the tantos of both partners, not
        // only those of the best hand.
        List<Jugador> conPares = filtrar(jugadores, this::tienePares);
        if (!conPares.isEmpty()) {
            Jugador mejor = ganadorDelLance(Fase.PARES);
            int equipo = mejor.getEquipo();
            int tantos = apuestas.getOrDefault(Fase.PARES, 0);
            StringBuilder detalle = new StringBuilder("Pares" + detalleApuesta(Fase.PARES) + ":");
            for (Jugador jugador : jugadoresDelEquipo(equipo)) {
                int t = Mano.tantosPares(jugador.getCartas());
                if (t > 0) {
                    tantos += t;
                    detalle.append(' ').append(jugador.getNombre()).append(", ")
                        .append(Mano.describirPares(jugador.getCartas())).append(" +").append(t)
                        .append(';');
                }
            }
            anotarSiSigue(Fase.PARES, equipo, tantos, quitarPuntoYComa(detalle));
        }

        List<Jugador> conJuego = filtrar(jugadores, this::tieneJuego);
        if (!conJuego.isEmpty()) {
            Jugador mejor = ganadorDelLance(Fase.JUEGO);
            int equipo = mejor.getEquipo();
            int tantos = apuestas.getOrDefault(Fase.JUEGO, 0);
            StringBuilder detalle = new StringBuilder("Juego" + detalleApuesta(Fase.JUEGO) + ":");
            for (Jugador jugador : jugadoresDelEquipo(equipo)) {
                int t = Mano.tantosJuego(jugador.getCartas());
                if (t > 0) {
                    tantos += t;
                    detalle.append(' ').append(jugador.getNombre()).append(", ")
                        .append(Mano.valorJuego(jugador.getCartas())).append(" +").append(t).append(';');
                }
            }
            anotarSiSigue(Fase.JUEGO, equipo, tantos, quitarPuntoYComa(detalle));
        } else {
            Jugador mejor = ganadorDelLance(Fase.PUNTO);
            anotarSiSigue(Fase.PUNTO, mejor.getEquipo(),
                apuestas.getOrDefault(Fase.PUNTO, 0) + 1,
                "Punto" + detalleApuesta(Fase.PUNTO) + ": " + mejor.getNombre() + ", "
                    + Mano.valorJuego(mejor.getCartas()) + " +1");
        }

        cerrarMano();
    }

    private static String quitarPuntoYComa(StringBuilder texto) {
        // If nobody added tantos, the text ends in ':' and is left as it is.
        if (texto.charAt(texto.length() - 1) == ';') {
            texto.setLength(texto.length() - 1);
        }
        return texto.toString();
    }

    private String detalleApuesta(Fase lance) {
        Integer apostado = apuestas.get(lance);
        // No bet, or a bet of 0, adds no text. For grande and chica a value of 1 reads as a pass.
        if (apostado == null || apostado == 0) {
            return "";
        }
        if ((lance == Fase.GRANDE || lance == Fase.CHICA) && apostado == 1) {
            return " passed";
        }
        return " (bet " + apostado + ")";
    }

    private void cerrarMano() {
        enviteActual = null;
        cartasVisibles = true;
        fase = Fase.RECUENTO;
        anunciar(-1, "Cards are shown.");
    }

    /** Anota un tanteo positivo salvo que el juego ya se haya ganado en
     *  esta mano. */
    private void anotarSiSigue(Fase lance, int equipo, int piedras, String motivo) {
        // Once a game is won in this hand, later lances add nothing. This makes the order grande,
        // chica, pares, juego meaningful: a team that reaches the target on grande keeps the rest
        // of the hand from counting. Totals of 0 or less leave no entry.
        if (juegoTerminadoEnMano || piedras <= 0) {
            return;
        }
        anotar(lance, equipo, piedras, motivo);
    }

    private void anotar(Fase lance, int equipo, int piedras, String motivo) {
        recuento.add(new ResolucionLance(lance, equipo, piedras, motivo));
        puntuacion.merge(equipo, piedras, Integer::sum);
        // This runs on every entry. It is the only place, apart from the órdago, where a game is
        // won.
        if (puntuacion.get(equipo) >= piedrasPorJuego) {
            ganarJuego(equipo);
        }
    }

    /** Suma un juego al equipo; con los juegos necesarios, gana la
     *  partida. */
    private void ganarJuego(int equipo) {
        // This flag stops further scoring in the hand. It also makes the next deal reset both
        // scores.
        juegoTerminadoEnMano = true;
        equipoGanadorJuego = equipo;
        juegosGanados.merge(equipo, 1, Integer::sum);
        if (juegosGanados.get(equipo) >= juegosParaGanarPartida) {
            ganador = equipo;
            anunciar(-1, "Team " + equipo + " wins the match!");
        } else {
            anunciar(-1, "Team " + equipo + " wins the juego!");
        }
    }

    /** Recoge el recuento: si ya hay ganador de la partida pasa a la
     *  puntuación; si no, reparte la siguiente mano. */
    public void continuar() {
        if (fase != Fase.RECUENTO) {
            throw new IllegalStateException("You can only continue after scoring");
        }
        // A finished match moves to the final score and deals no new hand.
        if (ganador != null) {
            fase = Fase.PUNTUACION;
            return;
        }
        repartir();
    }

    // =====================================================================
    //  VALORACIÓN DE LOS LANCES
    // =====================================================================

    /** Un valor de las cartas de una mano, con el que se comparan los
     *  jugadores. */
    private interface FuncionValor<T extends Comparable<T>> {
        T valor(List<Carta> cartas);
    }

    private interface Condicion {
        boolean cumple(Jugador jugador);
    }

    /** Quién gana un lance entre los que lo tienen: el mejor según su
     *  valoración; en empate, el más cercano a la mano. */
    private Jugador ganadorDelLance(Fase lance) {
        return switch (lance) {
            case GRANDE -> ganadorPorValor(jugadores, Mano::valorGrande, true);
            case CHICA -> ganadorPorValor(jugadores, Mano::valorChica, false);
            case PUNTO -> ganadorPorValor(jugadores, Mano::rangoJuego, true);
            case PARES -> ganadorPorValor(filtrar(jugadores, this::tienePares),
                Mano::valorPares, true);
            case JUEGO -> ganadorPorValor(filtrar(jugadores, this::tieneJuego),
                Mano::rangoJuego, true);
            default -> throw new IllegalArgumentException("Not a round: " + lance);
        };
    }

    /**
     * Mejor de los participantes por un valor de las cartas. {@code mayorGana}
     * indica si gana el valor más alto o el más bajo. Se recorren en orden
     * desde la mano y solo se cambia de mejor si el valor es estrictamente
     * mejor, así que en empate gana el más cercano a la mano.
     */
    private <T extends Comparable<T>> Jugador ganadorPorValor(
            List<Jugador> participantes, FuncionValor<T> funcionValor, boolean mayorGana) {
        // The participants are reordered from the mano so that ties go to the seat nearest it. The
        // list must not be empty, and callers check this beforehand.
        List<Jugador> orden = filtrar(ordenDesdeMano(), participantes::contains);
        Jugador mejor = orden.get(0);
        T mejorValor = funcionValor.valor(mejor.getCartas());
        for (int i = 1; i < orden.size(); i++) {
            Jugador jugador = orden.get(i);
            T valor = funcionValor.valor(jugador.getCartas());
            int cmp = valor.compareTo(mejorValor);
            // The comparison is strict, so an equal value never replaces the current best.
            if ((mayorGana && cmp > 0) || (!mayorGana && cmp < 0)) {
                mejor = jugador;
                mejorValor = valor;
            }
        }
        return mejor;
    }

    // =====================================================================
    //  PASO DE LOS BOTS
    // =====================================================================

    /** ¿Le toca decidir a algún jugador automático? */
    public boolean esTurnoIa() {
        if (declarando) {
            return false;
        }
        switch (fase) {
            case MUS -> { return !jugadores.get(getAsientoTurnoMus()).isEsHumano(); }
            case GRANDE, CHICA, PUNTO, PARES, JUEGO -> {
                List<Integer> deciden = asientosQueDecidenEnvite();
                // Only the first seat that may decide is checked. Where a team answers and one of
                // them is human, the list holds only humans, so bots wait.
                return !deciden.isEmpty() && !jugadores.get(deciden.get(0)).isEsHumano();
            }
            case DESCARTE -> {
                for (int i = 0; i < NUM_JUGADORES; i++) {
                    if (!descarteConfirmado[i] && !jugadores.get(i).isEsHumano()) {
                        return true;
                    }
                }
                return false;
            }
            default -> { return false; }
        }
    }

    /** Da un paso de los bots: contesta una llamada, dice mus, descarta o
     *  habla en el envite. */
    public void pasoIa() {
        if (declarando) {
            // A pending call is answered even when it is a human's turn, since calls need no
            // decision.
            declararSiguiente();
            return;
        }
        if (!esTurnoIa()) {
            return;
        }
        switch (fase) {
            case MUS -> {
                int asiento = getAsientoTurnoMus();
                decidirMus(asiento, Ia.decidirMus(jugadores.get(asiento), random));
            }
            case DESCARTE -> {
                // The loop stops when the phase leaves DESCARTE. The last confirmation runs the
                // discard and reopens mus.
                for (int i = 0; i < NUM_JUGADORES && fase == Fase.DESCARTE; i++) {
                    if (!descarteConfirmado[i] && !jugadores.get(i).isEsHumano()) {
                        Ia.decidirDescarte(jugadores.get(i));
                        confirmarDescarte(i);
                    }
                }
            }
            default -> {
                List<Integer> deciden = asientosQueDecidenEnvite();
                int asiento = deciden.get(0);
                Ia.DecisionEnvite decision = Ia.decidirAccionEnvite(
                    informacionDelBot(asiento), enviteActual, fase, random);
                procesarAccionEnvite(asiento, decision.accion(), decision.cantidad());
            }
        }
    }

    /** Jugadores cuyas cartas conoce el bot del asiento dado: él mismo y su
     *  compañero, si también es un bot. */
    private List<Jugador> informacionDelBot(int asiento) {
        List<Jugador> conocidos = new ArrayList<>();
        conocidos.add(jugadores.get(asiento));
        // The partner sits across the table, two seats on. A human partner's cards stay hidden
        // from the bot.
        Jugador companero = jugadores.get((asiento + 2) % NUM_JUGADORES);
        if (!companero.isEsHumano()) {
            conocidos.add(companero);
        }
        return conocidos;
    }

    /** Hace hablar a los bots en bloque, con un tope de pasos. */
    public void avanzarIa() {
        // The cap of 200 steps ends the loop if bots keep choosing mus and discarding without end.
        for (int i = 0; i < 200 && (esTurnoIa() || declarando); i++) {
            pasoIa();
        }
    }

    // =====================================================================
    //  CONSULTAS
    // =====================================================================

    public List<Jugador> jugadoresDelEquipo(int equipo) {
        List<Jugador> resultado = new ArrayList<>();
        for (Jugador jugador : jugadores) {
            if (jugador.getEquipo() == equipo) {
                resultado.add(jugador);
            }
        }
        return resultado;
    }

    /** Asientos empezando por el de la mano. */
    private List<Jugador> ordenDesdeMano() {
        List<Jugador> orden = new ArrayList<>();
        for (int i = 0; i < NUM_JUGADORES; i++) {
            orden.add(jugadores.get((manoIndex + i) % NUM_JUGADORES));
        }
        return orden;
    }

    private void anunciar(int asiento, String texto) {
        // The counter keeps rising when old notices are dropped, so ids stay unique and in order.
        anuncios.addLast(new Anuncio(++contadorAnuncios, asiento, texto));
        while (anuncios.size() > MAX_ANUNCIOS) {
            anuncios.removeFirst();
        }
    }

    // ----- getters -----

    public List<Jugador> getJugadores() { return jugadores; }
    public Baraja getBaraja() { return baraja; }
    public Fase getFase() { return fase; }
    public int getPiedrasPorJuego() { return piedrasPorJuego; }
    public int getJuegosParaGanarPartida() { return juegosParaGanarPartida; }
    /** Puntuación del juego actual (0-{@link #getPiedrasPorJuego()}). */
    public Map<Integer, Integer> getPuntuacion() { return puntuacion; }
    /** Juegos ganados por cada equipo en la partida. */
    public Map<Integer, Integer> getJuegosGanados() { return juegosGanados; }
    /** Asiento de la mano. Rota en cada reparto. */
    public int getManoIndex() { return manoIndex; }
    public int getNumeroMano() { return numeroMano; }
    public List<Carta> getPilaDescarte() { return pilaDescarte; }
    public Envite getEnviteActual() { return enviteActual; }
    /**
     * This is a read-only view, so it shows entries added later in the same hand.
     */
    public List<ResolucionLance> getRecuento() { return Collections.unmodifiableList(recuento); }
    public Map<Fase, Integer> getApuestas() { return Collections.unmodifiableMap(apuestas); }
    public boolean isCartasVisibles() { return cartasVisibles; }
    public Integer getEquipoGanadorJuego() { return equipoGanadorJuego; }
    /** Los anuncios conservados, en orden de creación. */
    public List<Anuncio> getAnuncios() { return List.copyOf(anuncios); }
    public Integer getGanador() { return ganador; }
}
