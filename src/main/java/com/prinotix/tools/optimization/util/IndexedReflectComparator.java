package com.prinotix.tools.optimization.util;

import java.util.Comparator;

final class IndexedReflectComparator implements Comparator {
	private String className;
	private Class[] parameterTypes;
	private Object[] arguments;
	private String methodName;
	private int order;
	
	IndexedReflectComparator(String className, Class[] parameterTypes, 
			Object[] arguments, String methodName, int order) {
		this.className = className;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.methodName = methodName;
		this.order = order;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return CommonUtils.compareByMethod(this.className, this.parameterTypes, this.arguments, this.methodName, o1, o2, this.order);
	}
	
}
