/* Plain stand-in for the host (Fabric API), not the real thing: only the members the Mus mod calls. */
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class CreativeModeTabEvents {
    private static final Map<Identifier, Event> EVENTS = new LinkedHashMap<>();

    private CreativeModeTabEvents() {}

    public interface Output {
        void accept(Item item);
    }

    public interface ModifyOutput {
        void modifyOutput(Output output);
    }

    public static final class Event {
        private final List<ModifyOutput> listeners = new ArrayList<>();

        public void register(ModifyOutput listener) {
            listeners.add(listener);
        }
    }

    /** The listeners of one tab, kept per tab. */
    public static Event modifyOutputEvent(Identifier tab) {
        return EVENTS.computeIfAbsent(tab, t -> new Event());
    }

    /** Host side: runs each tab's listeners with an output that collects the accepted items. */
    public static Map<Identifier, List<Item>> outputs() {
        Map<Identifier, List<Item>> tabs = new LinkedHashMap<>();
        EVENTS.forEach((tab, event) -> {
            List<Item> items = new ArrayList<>();
            event.listeners.forEach(listener -> listener.modifyOutput(items::add));
            tabs.put(tab, items);
        });
        return tabs;
    }
}
