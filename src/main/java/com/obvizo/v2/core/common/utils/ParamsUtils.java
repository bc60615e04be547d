package com.obvizo.v2.core.common.utils;

import java.util.Set;

public class ParamsUtils {

	// The values as one parameter value, separated by commas: a,b,c
	public static String getArrayParamsAsMultipleValues(Set<String> values) {
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			if (!Utils.isStringValid(value)) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(value.trim());
		}
		return builder.toString();
	}
}
