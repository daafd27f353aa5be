/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name, false, text -> text.equals("true") ? Boolean.TRUE : text.equals("false") ? Boolean.FALSE : null);
    }

    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
