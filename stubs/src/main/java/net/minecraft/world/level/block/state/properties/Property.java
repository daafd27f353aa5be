/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block.state.properties;

import java.util.Optional;
import java.util.function.Function;

/** A named block or fluid state property. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final T fallback;
    private final Function<String, T> parse;

    protected Property(String name, T fallback, Function<String, T> parse) {
        this.name = name;
        this.fallback = fallback;
        this.parse = parse;
    }

    public String m_61708_() {
        return name;
    }

    /** The value a new state starts with (stand-in helper). */
    public T fallback() {
        return fallback;
    }

    public Optional<T> m_6215_(String text) {
        try {
            return Optional.ofNullable(parse.apply(text));
        } catch (RuntimeException e) {
            return Optional.empty();
        }
    }
}
