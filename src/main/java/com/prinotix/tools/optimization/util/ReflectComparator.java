package com.prinotix.tools.optimization.util;

import java.util.Comparator;

final class ReflectComparator implements Comparator {
	private String className;
	private Class[] parameterTypes;
	private Object[] arguments;
	private String methodName;
	
	ReflectComparator(String className, Class[] parameterTypes, Object[] arguments, String methodName) {
		this.className = className;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.methodName = methodName;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return CommonUtils.compareByMethod(this.className, this.parameterTypes, this.arguments, this.methodName, o1, o2, 0);
	}

}
