package com.obvizo.v2.core.common.navbar.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.ouacom.fosodexo.R;

/**
 * An element of a section's navbar (NavbarSettings): {"id", "type", "title"}.
 */
public class GBNavbarElement {

	// Where the element is shown: as an icon in the navbar, or as an entry of its action sheet (its title)
	public enum ElementType {
		NAVBAR,
		ACTION_SHEET
	}

	public enum NavbarElementType {
		NAVBAR_ELEMENT_BAG("GBNavbarElementTypeBag"),
		NONE("");

		private final String typeName;

		NavbarElementType(String typeName) {
			this.typeName = typeName;
		}

		public static NavbarElementType getNavbarElementTypeByName(String name) {
			for (NavbarElementType type : values()) {
				if (type != NONE && type.typeName.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return NONE;
		}
	}

	private final String mId;
	private final NavbarElementType mType;
	private final String mTitle;
	private final String mSectionId;
	private final ElementType mElementType;

	public GBNavbarElement(JsonNode element, String sectionId, ElementType elementType) {
		mId = Settings.getString(element, "id", null);
		mType = NavbarElementType.getNavbarElementTypeByName(Settings.getString(element, "type", null));
		mTitle = Settings.getString(element, "title", null);
		mSectionId = sectionId;
		mElementType = elementType;
	}

	public String getId() {
		return mId;
	}

	public NavbarElementType getType() {
		return mType;
	}

	// The button of the element, null for an element of unknown type
	public CommonNavbarButton createButton(Context context) {
		if (mType != NavbarElementType.NAVBAR_ELEMENT_BAG) {
			return null;
		}
		if (mElementType == ElementType.ACTION_SHEET) {
			String title = mTitle != null ? mTitle : Settings.getGbsettingsSectionsTitle(getBagSectionId());
			CommonNavbarButton button = new CommonNavbarButton(context);
			button.initUI(title, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
			return button;
		}
		return CommonNavbarButton.createIconButton(context, mSectionId, R.drawable.ic_navbar_bag);
	}

	// Does what the element is for: the bag element opens the bag section on the home screen
	public void open(Context context) {
		if (mType == NavbarElementType.NAVBAR_ELEMENT_BAG) {
			Intent intent = new Intent(context, HomeRootActivity.class);
			intent.putExtra("sectionId", getBagSectionId());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	private static String getBagSectionId() {
		return Settings.getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
	}
}
