// Stands in for the grapes utility library (no registry serves it); written from its callers only.
package grapes.bean;

import grapes.Grapes;
import grapes.annotation.Transient;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JavaBean helpers (java.beans.Introspector).
 */
public final class Beans {

	private Beans() {
	}

	/** Readable properties to values, without "class" and without @Transient getters. */
	public static Map<String, Object> beanMap(Object bean) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		if (bean == null) return map;
		for (PropertyDescriptor pd : properties(bean.getClass())) {
			Method get = pd.getReadMethod();
			if (get == null || "class".equals(pd.getName()) || get.isAnnotationPresent(Transient.class)) continue;
			try {
				map.put(pd.getName(), get.invoke(bean));
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot read property " + pd.getName(), e);
			}
		}
		return map;
	}

	/** A new instance of type, filled from the map through its setters. */
	@SuppressWarnings("rawtypes")
	public static <T> T mapBean(Map map, Class<T> type) {
		try {
			T bean = type.getDeclaredConstructor().newInstance();
			if (map == null) return bean;
			for (PropertyDescriptor pd : properties(type)) {
				Method set = pd.getWriteMethod();
				if (set == null || !map.containsKey(pd.getName())) continue;
				Class<?> to = set.getParameterTypes()[0];
				Object v = convert(map.get(pd.getName()), to);
				if (v == null && to.isPrimitive()) continue;
				set.invoke(bean, v);
			}
			return bean;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot fill " + type.getName(), e);
		}
	}

	/** The declared field, searching superclasses; null when absent. */
	public static Field findField(Class<?> type, String name) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) return f;
			}
		}
		return null;
	}

	/**
	 * A public method by name, preferring one without parameters; null when absent.
	 * ignoreCase compares names without case; inherited also searches superclasses.
	 */
	public static Method findMethod(Class<?> type, String name, boolean ignoreCase, boolean inherited) {
		Method found = null;
		for (Method m : inherited ? type.getMethods() : type.getDeclaredMethods()) {
			boolean same = ignoreCase ? m.getName().equalsIgnoreCase(name) : m.getName().equals(name);
			if (!same || !java.lang.reflect.Modifier.isPublic(m.getModifiers())) continue;
			if (m.getParameterTypes().length == 0) return m;
			if (found == null) found = m;
		}
		return found;
	}

	private static PropertyDescriptor[] properties(Class<?> type) {
		try {
			BeanInfo info = Introspector.getBeanInfo(type);
			return info.getPropertyDescriptors();
		} catch (IntrospectionException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Simple conversions between the value types a database row gives and the setter's type. */
	private static Object convert(Object v, Class<?> to) {
		if (v == null) return null;
		if (to.isInstance(v)) return v;
		Class<?> t = to.isPrimitive() ? wrap(to) : to;
		if (t.isInstance(v)) return v;
		if (t == String.class) return v.toString();
		String s = v instanceof Boolean ? (((Boolean) v) ? "1" : "0") : v.toString().trim();
		if (t == Boolean.class) return "true".equalsIgnoreCase(s) || "1".equals(s);
		if (Grapes.isEmpty(s)) return null;
		BigDecimal n = new BigDecimal(s);
		if (t == Integer.class) return n.intValue();
		if (t == Long.class) return n.longValue();
		if (t == Double.class) return n.doubleValue();
		if (t == Float.class) return n.floatValue();
		if (t == Short.class) return n.shortValue();
		if (t == Byte.class) return n.byteValue();
		if (t == BigDecimal.class) return n;
		return v;
	}

	private static Class<?> wrap(Class<?> p) {
		if (p == int.class) return Integer.class;
		if (p == long.class) return Long.class;
		if (p == boolean.class) return Boolean.class;
		if (p == double.class) return Double.class;
		if (p == float.class) return Float.class;
		if (p == short.class) return Short.class;
		if (p == byte.class) return Byte.class;
		return p;
	}
}
