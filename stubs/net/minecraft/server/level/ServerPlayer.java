/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** A player on the server; what it is sent shows on its own client. */
public class ServerPlayer extends Player {
    private final String name;
    private final UUID uuid;
    private final ServerLevel level;
    private final Minecraft client;
    private Vec3 position = new Vec3(0, 0, 0);

    public ServerPlayer(ServerLevel level, String name, Minecraft client) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.level = level;
        this.client = client;
        client.player = this;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        return Component.literal(name);
    }

    public ServerLevel level() {
        return level;
    }

    public Minecraft client() {
        return client;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    /** Chat. */
    public void sendSystemMessage(Component message) {
        client.show("chat", message);
    }

    /** The action bar above the hotbar. */
    public void sendOverlayMessage(Component message) {
        client.show("bar", message);
    }
}
