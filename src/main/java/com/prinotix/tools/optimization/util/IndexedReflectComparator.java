/*
 * Orders two objects by the value a reflected getter returns, delegating every comparison to
 * CommonUtils.compareByMethod with the stored getter name, parameter types, arguments, direction
 * and type code. It differs from ReflectComparator only in passing its own type instead of 0.
 */
package com.prinotix.tools.optimization.util;

import java.util.Comparator;

final class IndexedReflectComparator implements Comparator {
	private String getterName;
	private Class[] parameterTypes;
	private Object[] arguments;
	private String direction;
	/**
	 * Passed unchanged as the last argument to compareByMethod.
	 */
	private int type;
	
	IndexedReflectComparator(String getterName, Class[] parameterTypes, 
			Object[] arguments, String direction, int type) {
		this.getterName = getterName;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.direction = direction;
		this.type = type;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return CommonUtils.compareByMethod(this.getterName, this.parameterTypes, this.arguments, this.direction, o1, o2, this.type);
	}
	
}
