// Stand-in for the host part of a Spigot 1.8.8 server (no registry serves one), kept plain.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/**
 * Hands each event to every registered handler whose parameter type it is an instance of, lowest
 * priority first, then in the order of registration.
 */
class Events implements PluginManager {
	private final StandinServer server;
	private final List<Handler> handlers = new ArrayList<>();

	Events(StandinServer server) {
		this.server = server;
	}

	private static class Handler {
		final Plugin plugin;
		final Listener listener;
		final Method method;

		Handler(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}

		int priority() {
			return method.getAnnotation(EventHandler.class).priority().ordinal();
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		return server.plugins.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found here; Bukkit also registers handlers declared with other
		// access in the listener's own class.
		Method[] methods = listener.getClass().getMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods)
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0]))
				handlers.add(new Handler(plugin, listener, method));
		handlers.sort(Comparator.comparingInt(Handler::priority));
	}

	void unregister(Plugin plugin) {
		handlers.removeIf(handler -> handler.plugin == plugin);
	}

	@Override
	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			// A handler with ignoreCancelled set still gets an event that is already cancelled
			// here, unlike Bukkit, which skips it.
			if (!handler.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				server.error("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName(),
						e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}
}
