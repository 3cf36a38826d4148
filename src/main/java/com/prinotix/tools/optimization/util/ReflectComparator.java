/*
 * Orders two objects by the value a reflected getter returns, delegating each comparison to
 * CommonUtils.compareByMethod with the stored getter name, parameter types, arguments and
 * direction. The type argument is fixed at 0.
 */
package com.prinotix.tools.optimization.util;

import java.util.Comparator;

final class ReflectComparator implements Comparator {
	private String getterName;
	private Class[] parameterTypes;
	private Object[] arguments;
	private String direction;
	
	ReflectComparator(String getterName, Class[] parameterTypes, Object[] arguments, String direction) {
		this.getterName = getterName;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.direction = direction;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		// The fixed 0 makes this equivalent to an IndexedReflectComparator built with type 0.
		return CommonUtils.compareByMethod(this.getterName, this.parameterTypes, this.arguments, this.direction, o1, o2, 0);
	}

}
