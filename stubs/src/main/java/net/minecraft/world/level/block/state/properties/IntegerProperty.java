// Stand-in for the game's integer block property (not served by any registry): a named range of values.
package net.minecraft.world.level.block.state.properties;

import org.jetbrains.annotations.NotNull;

public record IntegerProperty( @NotNull String name, int min, int max ) {
}
