package com.obvizo.v2.data;

public class SettingsConstants {

	// The type of a section, as written in the settings
	public enum ModuleType {
		COMMERCE("GBModuleTypeCommerce"),
		COMMERCE_COLLECTIONS_LIST("GBModuleTypeCommercecollectionslist"),
		COMMERCE_SEARCH("GBModuleTypeCommercesearch"),
		COMMERCE_TOS("GBModuleTypeCommercetos"),
		COMMERCE_PROFILE("GBModuleTypeCommerceprofile"),
		COMMERCE_BAG("GBModuleTypeCommercebag"),
		WIDGETS("GBModuleTypeWidgets"),
		CLICKTO("GBModuleTypeClickto"),
		NONE("");

		private final String typeName;

		ModuleType(String typeName) {
			this.typeName = typeName;
		}

		public String getTypeName() {
			return typeName;
		}

		public static ModuleType getModuleTypeByName(String name) {
			for (ModuleType moduleType : values()) {
				if (moduleType != NONE && moduleType.typeName.equalsIgnoreCase(name)) {
					return moduleType;
				}
			}
			return NONE;
		}
	}

	// The template of a section's design, as written in the settings
	public enum TemplateType {
		COMMERCE_CATALOG_GRID("grid"),
		COMMERCE_CATALOG_CARD("card"),
		COMMERCE_COLLECTIONS_CLASSIC("classic"),
		COMMERCE_COLLECTIONS_VISUAL("visual"),
		NONE("");

		private final String templateName;

		TemplateType(String templateName) {
			this.templateName = templateName;
		}

		public static TemplateType getTemplateTypeByName(String name) {
			for (TemplateType templateType : values()) {
				if (templateType != NONE && templateType.templateName.equalsIgnoreCase(name)) {
					return templateType;
				}
			}
			return NONE;
		}
	}
}
