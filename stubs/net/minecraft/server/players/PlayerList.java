/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** The players connected now. */
public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    /** Null once the player has left. */
    public ServerPlayer getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    public void join(ServerPlayer player) {
        players.put(player.getUUID(), player);
    }

    public void leave(ServerPlayer player) {
        players.remove(player.getUUID());
    }
}
