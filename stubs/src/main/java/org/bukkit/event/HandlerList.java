// Stand-in for the Spigot 1.8.8 API (no registry serves it): only the members this project calls.
package org.bukkit.event;

/**
 * The stand-in server keeps its own list of handlers; each event class only holds one of these.
 */
public class HandlerList {
}
