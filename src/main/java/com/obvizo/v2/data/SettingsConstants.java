package com.obvizo.v2.data;

import android.view.Gravity;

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

	// Horizontal alignment of texts and blocks: "left", "center", "right"
	public enum HorizontalAlign {
		LEFT("left", Gravity.LEFT),
		CENTER("center", Gravity.CENTER_HORIZONTAL),
		RIGHT("right", Gravity.RIGHT);

		private final String alignName;
		private final int gravity;

		HorizontalAlign(String alignName, int gravity) {
			this.alignName = alignName;
			this.gravity = gravity;
		}

		public int getGravity() {
			return gravity;
		}

		// null when the name is unknown
		public static HorizontalAlign getHorizontalAlignByName(String name) {
			for (HorizontalAlign horizontalAlign : values()) {
				if (horizontalAlign.alignName.equalsIgnoreCase(name)) {
					return horizontalAlign;
				}
			}
			return null;
		}
	}

	// Ratio of the thumbnails
	public enum ThumbFormat {
		SQUARE("square"),
		PORTRAIT("portrait"),
		WIDE("wide"),
		CIRCLE("circle"),
		ORIGINAL_RATIO("originalRatio");

		private final String formatName;

		ThumbFormat(String formatName) {
			this.formatName = formatName;
		}

		// null when the name is unknown
		public static ThumbFormat getThumbFormatByName(String name) {
			for (ThumbFormat thumbFormat : values()) {
				if (thumbFormat.formatName.equalsIgnoreCase(name)) {
					return thumbFormat;
				}
			}
			return null;
		}
	}

	// How an image fills its frame
	public enum DisplayMode {
		COVER("cover"),
		CONTAIN("contain");

		private final String modeName;

		DisplayMode(String modeName) {
			this.modeName = modeName;
		}

		public static DisplayMode getDisplayMode(String name) {
			for (DisplayMode displayMode : values()) {
				if (displayMode.modeName.equalsIgnoreCase(name)) {
					return displayMode;
				}
			}
			return COVER;
		}
	}

	// The effect drawn over an image
	public enum EffectImage {
		OPACITY("opacity"),
		GRADIENT("gradient"),
		BLUR("blur"),
		NONE("none");

		private final String effectName;

		EffectImage(String effectName) {
			this.effectName = effectName;
		}

		public static EffectImage getEffectImageByName(String name) {
			for (EffectImage effectImage : values()) {
				if (effectImage.effectName.equalsIgnoreCase(name)) {
					return effectImage;
				}
			}
			return NONE;
		}
	}

	// The line between the cells of a list: across the whole width, inset by the cell margins, or none
	public enum SeparatorType {
		FULL("full"),
		MARGIN("margin"),
		NONE("none");

		private final String separatorName;

		SeparatorType(String separatorName) {
			this.separatorName = separatorName;
		}

		// null when the name is unknown
		public static SeparatorType getSeparatorTypeByName(String name) {
			for (SeparatorType separatorType : values()) {
				if (separatorType.separatorName.equalsIgnoreCase(name)) {
					return separatorType;
				}
			}
			return null;
		}
	}

	// The kind of a criterion of the catalog filters
	public enum FilterType {
		TAG("tag"),
		COLLECTION("collection"),
		OPTIONS("options"),
		SORT("sort"),
		PRICE("price"),
		NONE("");

		private final String filterName;

		FilterType(String filterName) {
			this.filterName = filterName;
		}

		public static FilterType getFilterTypeByName(String name) {
			for (FilterType filterType : values()) {
				if (filterType != NONE && filterType.filterName.equalsIgnoreCase(name)) {
					return filterType;
				}
			}
			return NONE;
		}
	}

	// How the catalog shows its filters button: a floating button or a band of circles
	public enum FiltersTemplate {
		FLOATING("floating"),
		CIRCLEBAND("circleband");

		private final String templateName;

		FiltersTemplate(String templateName) {
			this.templateName = templateName;
		}

		public static FiltersTemplate getFiltersTemplateByName(String name) {
			for (FiltersTemplate filtersTemplate : values()) {
				if (filtersTemplate.templateName.equalsIgnoreCase(name)) {
					return filtersTemplate;
				}
			}
			return FLOATING;
		}
	}

	// The template of a list of categories (none for a plain list)
	public enum CategoryTemplate {
		NONE
	}

	// The shape of a button
	public enum ButtonStyle {
		SQUARE_NORMAL
	}
}
