// Stand-in for the config spec interface (not served by any registry): marks what a mod registers as config.
package net.neoforged.fml.config;

public interface IConfigSpec {}
