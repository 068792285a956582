/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {
    /** The text as shown, translations filled in. */
    String getString();

    /** The colour given with withStyle, or null. */
    ChatFormatting getColor();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /** Looked up in assets/NAMESPACE/lang/en_us.json; %s and %1$s take the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
