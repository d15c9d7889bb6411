package com.beldelin.platform.fbsdk.android.utils;

import java.lang.reflect.Field;

public class BeanUtils {

	/**
	 * Sets a field, private ones included, declared on obj's class or any superclass. Does
	 * nothing when the field is missing or cannot be set.
	 */
	public static void setFieldValue(Object obj, String fieldName, Object value) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(obj, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return;
			}
		}
	}
}
