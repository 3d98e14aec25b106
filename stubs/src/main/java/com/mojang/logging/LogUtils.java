// Stand-in for the game's logging helper (not served by any registry): hands out slf4j loggers named after the caller.
package com.mojang.logging;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {

	private static final @NotNull StackWalker WALKER = StackWalker.getInstance( StackWalker.Option.RETAIN_CLASS_REFERENCE );

	public static @NotNull Logger getLogger() {

		return LoggerFactory.getLogger( WALKER.getCallerClass() );
	}
}
