/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

/**
 * Holds just six of the host's many sound events, all in the minecraft namespace.
 */
public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = of("ui.toast.challenge_complete");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = new Holder<>(of("block.note_block.pling"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = new Holder<>(of("block.note_block.bell"));
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = new Holder<>(of("ui.button.click"));

    private SoundEvents() {}

    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
