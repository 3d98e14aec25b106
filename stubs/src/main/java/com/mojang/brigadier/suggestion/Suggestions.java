// Stand-in for the command library's suggestions (not served by any registry): the completions offered.
package com.mojang.brigadier.suggestion;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record Suggestions( @NotNull List<String> list ) {
}
