package com.huawei.w3.plugin;

import com.huawei.w3.osgi.framework.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the framework's hidden fields and methods. Fields and methods are looked
 * up as declared on the class and then on its superclasses, and made accessible. A failure is
 * logged and gives null (or nothing set), so callers test the result instead of catching.
 */
public class ReflectUtils {

	private static final String TAG = "ReflectUtils";

	/**
	 * Reads the field of target, declared on its class or a superclass.
	 */
	public static Object getValue(Object target, String fieldName) {
		try {
			return findField(target.getClass(), fieldName).get(target);
		} catch (Exception e) {
			LogUtils.w(TAG, "[getValue] " + fieldName + " of " + target + ": " + e);
			return null;
		}
	}

	/**
	 * Writes the field of target, declared on its class or a superclass.
	 */
	public static void setValue(Object target, String fieldName, Object value) {
		try {
			findField(target.getClass(), fieldName).set(target, value);
		} catch (Exception e) {
			LogUtils.w(TAG, "[setValue] " + fieldName + " of " + target + ": " + e);
		}
	}

	public static Object getStaticValue(Class<?> clazz, String fieldName) {
		try {
			return findField(clazz, fieldName).get(null);
		} catch (Exception e) {
			LogUtils.w(TAG, "[getStaticValue] " + clazz + "." + fieldName + ": " + e);
			return null;
		}
	}

	/**
	 * Calls the method without arguments. target is null for a static method.
	 */
	public static Object invoke(Class<?> clazz, Object target, String methodName) {
		return invoke(clazz, target, methodName, null, null);
	}

	/**
	 * Calls the method with the given parameter types, declared on clazz or a superclass. target is
	 * null for a static method. Returns the method's result.
	 */
	public static Object invoke(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes,
			Object[] args) {
		try {
			Method method = findMethod(clazz, methodName, parameterTypes == null ? new Class<?>[0] : parameterTypes);
			return method.invoke(target, args == null ? new Object[0] : args);
		} catch (InvocationTargetException e) {
			LogUtils.w(TAG, "[invoke] " + clazz.getName() + "." + methodName + " threw " + e.getCause());
			e.getCause().printStackTrace();
			return null;
		} catch (Exception e) {
			LogUtils.w(TAG, "[invoke] " + clazz.getName() + "." + methodName + ": " + e);
			return null;
		}
	}

	/**
	 * Creates an instance through the constructor with the given parameter types (none if null).
	 */
	public static Object newInstance(Class<?> clazz, Class<?>[] parameterTypes, Object... args) {
		try {
			Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes == null ? new Class<?>[0]
					: parameterTypes);
			constructor.setAccessible(true);
			return constructor.newInstance(args == null ? new Object[0] : args);
		} catch (Exception e) {
			LogUtils.w(TAG, "[newInstance] " + clazz.getName() + ": " + e);
			return null;
		}
	}

	private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(clazz.getName() + "." + fieldName);
	}

	private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes)
			throws NoSuchMethodException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName, parameterTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(clazz.getName() + "." + methodName);
	}
}
