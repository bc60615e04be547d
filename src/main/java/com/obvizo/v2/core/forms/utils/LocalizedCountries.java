package com.obvizo.v2.core.forms.utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// The countries (ISO 3166 codes) with their names in the device's language
public class LocalizedCountries {

	private static LocalizedCountries instance = null;

	private final Map<String, String> namesByCode = new HashMap<>();
	private final Map<String, String> codesByName = new HashMap<>();
	private final List<String> namesSorted = new ArrayList<>();

	public static synchronized LocalizedCountries getInstance() {
		if (instance == null) {
			instance = new LocalizedCountries(Locale.getDefault());
		}
		return instance;
	}

	private LocalizedCountries(Locale displayLocale) {
		for (String code : Locale.getISOCountries()) {
			String name = new Locale("", code).getDisplayCountry(displayLocale);
			namesByCode.put(code, name);
			codesByName.put(name, code);
			namesSorted.add(name);
		}
		Collections.sort(namesSorted, Collator.getInstance(displayLocale));
	}

	// The country names, in alphabetical order
	public List<String> getCountryNamesSorted() {
		return new ArrayList<>(namesSorted);
	}

	// The name of the country with this ISO code (any case), or null
	public String getCountryNameByCode(String code) {
		return code != null ? namesByCode.get(code.toUpperCase(Locale.ROOT)) : null;
	}

	// The ISO code of the country with this name, or "" when there is none
	public String getCodeByCountryName(String name) {
		String code = codesByName.get(name);
		return code != null ? code : "";
	}
}
