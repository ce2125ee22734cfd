package com.garletro.client.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Event bus. register(object) finds the methods of object's class that carry {@link Subscribe}
 * (one parameter: the event type) or {@link Produce} (no parameter; returns the event).
 * post(event) calls, on the posting thread, every subscriber whose parameter type is the event's
 * class or one of its superclasses or interfaces. A producer gives the current event of its type
 * to each subscriber of that type at once when either of them registers. unregister(object)
 * removes object's subscribers and producers.
 */
public class Bus {

	private final ThreadEnforcer enforcer;
	private final ConcurrentHashMap<Class<?>, Set<Handler>> subscribers = new ConcurrentHashMap<Class<?>, Set<Handler>>();
	private final ConcurrentHashMap<Class<?>, Handler> producers = new ConcurrentHashMap<Class<?>, Handler>();

	public Bus(ThreadEnforcer enforcer) {
		this.enforcer = enforcer;
	}

	public void register(Object object) {
		enforcer.enforce(this);
		for (Method method : object.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(Produce.class)) {
				if (method.getParameterTypes().length != 0 || method.getReturnType() == void.class) {
					throw new IllegalArgumentException("@Produce method " + method
							+ " must take no argument and return the event");
				}
				Class<?> type = method.getReturnType();
				Handler producer = new Handler(object, method);
				Handler previous = producers.putIfAbsent(type, producer);
				if (previous != null) {
					throw new IllegalArgumentException("Producer for " + type.getName()
							+ " found on " + object.getClass().getName() + ", but already registered by "
							+ previous.target.getClass().getName());
				}
				Set<Handler> handlers = subscribers.get(type);
				if (handlers != null) {
					for (Handler handler : handlers) {
						dispatchProduced(producer, handler);
					}
				}
			}
		}
		for (Method method : object.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(Subscribe.class)) {
				if (method.getParameterTypes().length != 1) {
					throw new IllegalArgumentException("@Subscribe method " + method
							+ " must take exactly one argument, the event");
				}
				Class<?> type = method.getParameterTypes()[0];
				Set<Handler> handlers = subscribers.get(type);
				if (handlers == null) {
					subscribers.putIfAbsent(type, new CopyOnWriteArraySet<Handler>());
					handlers = subscribers.get(type);
				}
				Handler handler = new Handler(object, method);
				if (handlers.add(handler)) {
					Handler producer = producers.get(type);
					if (producer != null) {
						dispatchProduced(producer, handler);
					}
				}
			}
		}
	}

	public void unregister(Object object) {
		enforcer.enforce(this);
		for (Handler producer : producers.values()) {
			if (producer.target == object) {
				producers.values().remove(producer);
			}
		}
		for (Set<Handler> handlers : subscribers.values()) {
			for (Handler handler : handlers) {
				if (handler.target == object) {
					handlers.remove(handler);
				}
			}
		}
	}

	public void post(Object event) {
		enforcer.enforce(this);
		for (Class<?> type : typesOf(event.getClass())) {
			Set<Handler> handlers = subscribers.get(type);
			if (handlers != null) {
				for (Handler handler : handlers) {
					handler.invoke(event);
				}
			}
		}
	}

	private void dispatchProduced(Handler producer, Handler subscriber) {
		Object event = producer.invoke();
		if (event != null) {
			subscriber.invoke(event);
		}
	}

	/**
	 * cls, its superclasses and all the interfaces they implement.
	 */
	private static List<Class<?>> typesOf(Class<?> cls) {
		Set<Class<?>> types = new LinkedHashSet<Class<?>>();
		List<Class<?>> todo = new ArrayList<Class<?>>();
		todo.add(cls);
		while (!todo.isEmpty()) {
			Class<?> type = todo.remove(0);
			if (types.add(type)) {
				if (type.getSuperclass() != null) {
					todo.add(type.getSuperclass());
				}
				for (Class<?> itf : type.getInterfaces()) {
					todo.add(itf);
				}
			}
		}
		return new ArrayList<Class<?>>(types);
	}

	/**
	 * One annotated method on one registered object; equal when both are the same.
	 */
	private static class Handler {
		final Object target;
		final Method method;

		Handler(Object target, Method method) {
			this.target = target;
			this.method = method;
			method.setAccessible(true);
		}

		/**
		 * Calls the method; whatever it throws is rethrown unchecked.
		 */
		Object invoke(Object... args) {
			try {
				return method.invoke(target, args);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException("Could not dispatch to " + method, cause);
			}
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Handler && ((Handler) o).target == target
					&& ((Handler) o).method.equals(method);
		}

		@Override
		public int hashCode() {
			return System.identityHashCode(target) * 31 + method.hashCode();
		}
	}
}
