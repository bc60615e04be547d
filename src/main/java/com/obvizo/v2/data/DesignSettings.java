/*
 * Reads design values for app sections out of the JSON settings tree and turns them into typed
 * results (ARGB colors, opacities, fonts, buttons, gradients, icons and enum values), each with
 * its own default. Every public accessor first resolves one design node through
 * getGbsettingsSectionsDesign, which picks between the section's own design subtree and the shared
 * designCommon subtree according to a DesignType and memoizes the node it finds in
 * CacheSettingsManager. Nested accessors then step into sub-objects such as slideshow,
 * emptyScreen, checkout/infos, cards or order and read a single key with a fallback. DesignType
 * ties a module type name to its designCommon key, its path inside a section and which of the two
 * sources is tried first.
 */
package com.obvizo.v2.data;

import static com.obvizo.v2.core.data.models.settings.GBSettingsFont.Builder;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.data.SettingsConstants.DisplayMode;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

/**
 * Holds only static members, so it keeps no per-instance state; the one piece of shared state is
 * the cache flag below, plus whatever CacheSettingsManager stores. Every accessor re-runs the node
 * resolution on each call, which is why the cache matters: a screen reading twenty fonts and
 * colors for one section resolves the same design node twenty times, and with caching on only the
 * first of those walks the settings tree.
 */
public class DesignSettings {

	/**
	 * Public and mutable, and read on every call to getGbsettingsSectionsDesign, both before the
	 * lookup and before storing. Setting it to false makes each call walk the settings tree again
	 * and stops new entries from being stored; this class does not clear entries already in
	 * CacheSettingsManager, so turning it back on makes lookups return whatever was stored earlier
	 * for the same key.
	 */
	public static boolean CACHE_MECHANISM_ENABLED = true;

	////////////////////////////////////////////////////////////////////
	// ========== DESIGNCOMMON ==========
	////////////////////////////////////////////////////////////////////
	
	public static JsonNode getGbsettingsDesignCommon() {
		// Root of every designCommon lookup: the "designCommon" object of the top-level settings
		// node returned by Settings.getGbsettings(), passed through Settings.getObject.
		return Settings.getObject(Settings.getGbsettings(), "designCommon");
	}
	
	/**
	 * Picks the per-module block inside designCommon. A concrete type reads a child named by its
	 * designCommon key, so COMMERCE_BAG reads designCommon.GBModuleTypeCommercebag, while NONE
	 * gets the whole designCommon object rather than a child.
	 */
	public static JsonNode getGbsettingsDesignCommonByType(DesignType designType) {
		// NONE is matched by identity here; a null designType would not equal NONE and would go on
		// to call getDesignCommonKey() on null, so callers pass a resolved type, as
		// getGbsettingsSectionsDesign does after its own resolution step.
		if (designType != DesignType.NONE){
			// The child is read with Settings.getObject, and a null result is what makes
			// getGbsettingsSectionsDesign move on to its fallback source.
			return Settings.getObject(getGbsettingsDesignCommon(), designType.getDesignCommonKey());
		} else {
			// NONE has an empty key, so instead of looking up a child under that key the whole
			// designCommon node is handed back as the design node.
			return getGbsettingsDesignCommon();
		}
	}
	
	////////////////////////////////////////////////////////////////////
	// ========== SECTIONS->SECTIONNAME->DESIGN ==========
	////////////////////////////////////////////////////////////////////
	
	public static JsonNode getGbsettingsSectionsDesign(String sectionId, DesignType designType) { 
		
		// Stays null when caching is off, so the null check below sends the call straight into the
		// settings lookup.
		JsonNode primaryDesignNode = null;
		
		// Built from the designType as passed in, before the resolution step below may replace it.
		// Example: ("42", COMMERCE_BAG) gives "42_GBModuleTypeCommercebag"; ("42", null) and
		// ("42", NONE) both give "42_", so those two share one cache entry, and that entry holds
		// the node found for whatever type the section's own type string resolved to on the first
		// miss.
		final String cacheKey = sectionId + "_" + (designType != null ? designType.getDesignCommonKey() : "");
		
		// A missing or NONE type is replaced by the section's declared module type, so callers can
		// pass null and still get the type-specific lookup order and section path.
		if (designType == null || designType == DesignType.NONE){
			// Reads the section's type string from the settings; getModuleTypeByName below turns
			// it into a DesignType.
			String sectionTypeString = Settings.getGbsettingsSectionsTypeString(sectionId);
			// getModuleTypeByName returns NONE for an invalid or unknown name and never null, so
			// designType is non-null from here on and the isDesignCommonPrimarySource() and
			// getSectionPaths() calls below cannot hit null.
			designType = DesignType.getModuleTypeByName(sectionTypeString);
		}
		
		// Cache read happens after type resolution but uses the key computed from the original
		// argument, so the key does not depend on what the section type string says.
		if (CACHE_MECHANISM_ENABLED) {
			//Tries to retrieve design values from Cache
			primaryDesignNode = CacheSettingsManager.getInstance().getCacheKeyNode(cacheKey);
		}
		
		// Reached on a cache miss, including every call where the earlier lookup found nothing,
		// because null nodes are never stored.
		if (primaryDesignNode == null) {
			//Retrieves from gbsettings
			if (designType.isDesignCommonPrimarySource()){
				//Retrieves the design from DesignCommon or from sections (Fallback)
				primaryDesignNode = getGbsettingsDesignCommonByType(designType);
				// Types flagged as designCommon-first (COMMERCE_BAG and COMMERCE_PRODUCTDETAILS in
				// the enum below) only consult the section's own subtree when designCommon has no
				// block for them.
				if (primaryDesignNode == null){
					// Fallback path: the section's own subtree at the type's section path, e.g.
					// "design" for COMMERCE_BAG, so a section can still carry its own design when
					// designCommon lacks that module's block.
					primaryDesignNode = getGbsettingsSectionsDesignFromSectionPath(sectionId, designType.getSectionPaths());
				}
			} else {
				//Retrieves the design from sections or from DesignCommon (Fallback)
				primaryDesignNode = getGbsettingsSectionsDesignFromSectionPath(sectionId, designType.getSectionPaths());
				// Section-first types (all other constants, including NONE) fall back to
				// designCommon only when the section subtree is missing.
				if (primaryDesignNode == null){
					// For NONE this fallback is the whole designCommon object, because
					// getGbsettingsDesignCommonByType returns it unchanged for NONE.
					primaryDesignNode = getGbsettingsDesignCommonByType(designType);
				}
			}
			
			//Store the newly found design to cache
			if (CACHE_MECHANISM_ENABLED && primaryDesignNode != null){
				// Only non-null nodes are stored; a section with no design in either source is
				// resolved from scratch on every call rather than being remembered as absent.
				CacheSettingsManager.getInstance().putJsonNodeOnCache(cacheKey, primaryDesignNode);
			}
		}
		
		// Can be null when neither source has a node. Every accessor in this class passes this
		// value on to Settings.getObject or Settings.get* and relies on those helpers to return
		// the stated default, so a null here normally surfaces as default colors, fonts and flags.
		return primaryDesignNode;
	}

	/**
	 * Walks the section node along each configured path. A path with one segment is read as a
	 * single key of the section; a path containing "/" is followed segment by segment through
	 * nested objects. Example: sectionPaths {"design"} returns the section's "design" child, while
	 * a path "checkout/infos" would read section.checkout, then its "infos" child.
	 */
	private static JsonNode getGbsettingsSectionsDesignFromSectionPath(String sectionId, String[] sectionPaths) {
		// Stays null for a null or empty sectionPaths array, which makes the caller treat the
		// section source as missing.
		JsonNode resultNode = null;
		// Guards the loop so that a type with no section paths simply yields null and the
		// designCommon source is used instead.
		if (sectionPaths != null && sectionPaths.length > 0){
			// resultNode is reassigned on every pass and never checked between passes, so when
			// several paths are configured the value returned is the one from the last path in the
			// array, not the first that matched. Each constant in DesignType below declares
			// exactly one path.
			for (String currentPath : sectionPaths){
				// Each path starts again from the section node itself, so one path's walk does not
				// continue from where the previous path stopped.
				resultNode = Settings.getGbsettingsSections(sectionId);
				// String.split drops trailing empty strings, so "design" and "design/" both yield
				// a single element and take the single-key branch below, where the whole path
				// string is used as the key.
				String[] paths = currentPath.split("/");
				// Only paths with at least two segments are walked here; a one-element split goes
				// to the else branch.
				if (paths != null && paths.length > 1){
					// Segments are applied in order from the section node downward; a leading "/"
					// produces an empty first segment that is passed to Settings.getObject like
					// any other key.
					for (String path : paths){
						// Each step descends one level; the node read here becomes the parent for
						// the next segment.
						resultNode = Settings.getObject(resultNode, path);
						// A missing level ends the walk at once, so a partial path never returns
						// an intermediate node.
						if (resultNode == null){
							// Leaves resultNode null for this path; with the loop above, a later
							// path in the array could still replace it.
							break;
						}
					}
				} else {
					// Single-segment case. For NONE the only path is the empty string, so
					// length()>0 is false and resultNode keeps the section node set just above:
					// NONE therefore resolves to the whole section object rather than a child of
					// it.
					resultNode = Utils.isStringValid(currentPath) && currentPath.length()>0 ?
							Settings.getObject(Settings.getGbsettingsSections(sectionId), currentPath) : resultNode;
				}
			}
		}
		// Null when the paths array is empty, a walk broke on a missing level, or the section
		// itself was missing.
		return resultNode;
	}
	
	
	//=======module
	// template
	public static TemplateType getGbsettingsSectionsDesignTemplate(String key, DesignType designType) { return Settings.getTemplateType(getGbsettingsSectionsDesign(key, designType),"template"); }
	// listBackgroundColor
	public static int getGbsettingsSectionsDesignListbackgroundcolor(String key, DesignType designType) { return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "listBackgroundColor", Color.TRANSPARENT); }
	// listBackgroundOpacity
	public static float getGbsettingsSectionsDesignListbackgroundopacity(String key, DesignType designType) { return Settings.getFloat(getGbsettingsSectionsDesign(key, designType),"listBackgroundOpacity", 1f); }
	/**
	 * Combines the list background color (default Color.TRANSPARENT) with the list background
	 * opacity (default 1f) through UiUtils.addOpacity. Each of the two reads resolves the design
	 * node again, so with caching off the settings tree is walked twice for one result.
	 */
	public static int getGbsettingsSectionsDesignListbackgroundcolorWithOpacity(String key, DesignType designType){ return UiUtils.addOpacity(getGbsettingsSectionsDesignListbackgroundcolor(key, designType),getGbsettingsSectionsDesignListbackgroundopacity(key, designType));}

	// titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignTitlefont(String key, DesignType designType) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType),"titleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(13); return builder.build(); }
	// Title align
	public static String getGbsettingsSectionsDesignTitlealign(String key, DesignType designType) { return Settings.getString(getGbsettingsSectionsDesign(key, designType),"titleAlign", "left"); }
	// subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignSubtitlefont(String key, DesignType designType) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType),"subtitleFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(13); return builder.build(); }
	// textFont
	public static GBSettingsFont getGbsettingsSectionsDesignTextfont(String key, DesignType designType) { GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType),"textFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(13); return builder.build(); }
	/**
	 * textAlign is read from inside the textFont object rather than from the design node itself,
	 * unlike titleAlign above; a textAlign placed directly on the design node is not seen here,
	 * and the result falls back to "left".
	 */
	public static String getGbsettingsSectionsDesignTextalign(String key, DesignType designType) { return Settings.getString(Settings.getObject(getGbsettingsSectionsDesign(key, designType),"textFont"),"textAlign", "left"); }
	
	//separator
	public static SeparatorType getGbsettingsSectionsDesignSeparatortype(String key, DesignType designType) { return Settings.getSeparatorType(getGbsettingsSectionsDesign(key, designType), "separatorType", Settings.getGbsettingsSeparatortype()); }
	/**
	 * Defaults to the app-wide separator color from Settings, so a section only overrides the
	 * global value when it sets its own separatorColor; the separator type getter above follows
	 * the same pattern.
	 */
	public static int getGbsettingsSectionsDesignSeparatorcolor(String key, DesignType designType) { return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "separatorColor", Settings.getGbsettingsSeparatorcolor()); }

	//dropdown
	public static int getGbsettingsSectionsDesignDropdowncolor(String key, DesignType designType) { return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "dropdownColor", Color.BLACK); }
	
	//banner
	public static int getGbsettingsSectionsDesignBannerBackgroundColor(String key, DesignType designType) { return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "bannerBackgroundColor", Color.WHITE); }
	
	//add to cart button
	public static GBSettingsButton getGbsettingsSectionsDesignAddtocartbutton(String key, DesignType designType) { return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "addToCartButton")); }
	//Buy button
	public static GBSettingsButton getGbsettingsSectionsDesignBuybutton(String key, DesignType designType) { return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "buyButton")); }
	//pay now button
	public static GBSettingsButton getGbsettingsSectionsDesignPaynowbutton(String key, DesignType designType) { return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "payNowButton")); }
	//horizontal align
	public static HorizontalAlign getGbsettingsSectionsDesignHorizontalAlign(String key, DesignType designType) { return Settings.getHorizontalAlign(getGbsettingsSectionsDesign(key, designType), "horizontalAlign", HorizontalAlign.LEFT); }
	
	/**
	 * Built from the builder without calling setDefaultColor or setDefaultSize, unlike the title,
	 * subtitle and text fonts above (black, size 13), so any fallback for a missing noStockFont is
	 * whatever GBSettingsFont.Builder applies itself.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignNoStockFont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "noStockFont")).build();}
	/**
	 * Same builder call with no defaults as noStockFont above, here for salePriceFont on the
	 * design node itself (item, similar and checkout have their own salePriceFont keys).
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignSalePriceFont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "salePriceFont")).build();}
	/**
	 * strikePriceFont read from the top of the design node, built without defaults.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignStrikePriceFont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "strikePriceFont")).build();}
	/**
	 * Sharing is on unless the design explicitly sets sharingEnabled to false, since true is the
	 * default passed to Settings.getBool.
	 */
	public static boolean getGbsettingsSectionsDesignSharingenabled(String key, DesignType designType) {return Settings.getBool(getGbsettingsSectionsDesign(key, designType), "sharingEnabled", true);}
	/**
	 * A GBSettingsButton is built even when shareButton is absent; the object returned is whatever
	 * GBSettingsButton makes of the node Settings.getObject yields.
	 */
	public static GBSettingsButton getGbsettingsSectionsDesignSharebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "shareButton"));}
	/**
	 * Defaults to ThumbFormat.SQUARE, whereas the classic block further down defaults to CIRCLE.
	 */
	public static ThumbFormat getGbsettingsSectionsDesignThumbformat(String key, DesignType designType) {return Settings.getThumbFormat(getGbsettingsSectionsDesign(key, designType), "thumbFormat", ThumbFormat.SQUARE);}
	/**
	 * The default here is null rather than an empty string, so callers must handle a null result
	 * when no customCss is set.
	 */
	public static String getGbsettingsSectionsDesignCustomcss(String key, DesignType designType) {return Settings.getString(getGbsettingsSectionsDesign(key, designType), "customCss", null);}
	/**
	 * Link font gets default color black and default size 14, one point larger than the size 13
	 * used for the title, subtitle and text fonts.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignLinkfont(String key, DesignType designType) {GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "linkFont")); builder.setDefaultColor(Color.BLACK); builder.setDefaultSize(14); return builder.build();}
	/**
	 * Link color is a separate key from linkFont's own color and defaults to Color.BLUE.
	 */
	public static int getGbsettingsSectionsDesignLinkcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "linkColor", Color.BLUE);}
	/**
	 * A missing borderColor gives Color.TRANSPARENT, so no visible border unless one is
	 * configured.
	 */
	public static int getGbsettingsSectionsDesignBordercolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "borderColor", Color.TRANSPARENT);}
	/**
	 * infosBackgroundColor on the design node itself, default white; the cards, order and address
	 * blocks have their own background keys.
	 */
	public static int getGbsettingsSectionsDesignInfosBackgroundColor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "infosBackgroundColor", Color.WHITE);}
	/**
	 * Built without defaults, like the other price fonts.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignSubtotalpricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "subtotalPriceFont")).build();}
	/**
	 * Built without defaults, like the other price fonts and headerTitleFont.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignHeadertitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "headerTitleFont")).build();}
	/**
	 * quantityColor defaults to Color.BLACK.
	 */
	public static int getGbsettingsSectionsDesignQuantitycolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "quantityColor", Color.BLACK);}

	//banner font
	public static GBSettingsFont getGbsettingsSectionsDesignBannerfont(String key, DesignType designType) {GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "bannerFont")); builder.setDefaultSize(18); return builder.build();}

	//avatar
	public static GBSettingsGradient getGbsettingsSectionsDesignAvatarbackgroundcolorgradient(String key, DesignType designType) {return new GBSettingsGradient(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "avatarBackgroundColorGradient"));}
	/**
	 * Background default is black while the avatar color below defaults to white, so an
	 * unconfigured avatar is drawn white on black; the gradient getter just above reads a separate
	 * key.
	 */
	public static int getGbsettingsSectionsDesignAvatarbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "avatarBackgroundColor", Color.BLACK);}
	/**
	 * Default Color.WHITE contrasts with the black avatar background default.
	 */
	public static int getGbsettingsSectionsDesignAvatarcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "avatarColor", Color.WHITE);}
	
	//action button
	public static int getGbsettingsSectionsDesignActionButtonbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "actionButtonBackgroundColor", Color.BLACK);}
	/**
	 * Both actionButtonColor and actionButtonBackgroundColor default to Color.BLACK, so when
	 * neither is configured the two colors are equal.
	 */
	public static int getGbsettingsSectionsDesignActionbuttoncolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesign(key, designType), "actionButtonColor", Color.BLACK);}
	/**
	 * Gradient form of the action button background, read from its own key independently of
	 * actionButtonBackgroundColor.
	 */
	public static GBSettingsGradient getGbsettingsSectionsDesignActionbuttonbackgroundcolorgradient(String key, DesignType designType) {return new GBSettingsGradient(Settings.getObject(getGbsettingsSectionsDesign(key, designType), "actionButtonBackgroundColorGradient"));}
	
	//page title
	public static String getGbsettingsSectionsDesignPagetitle(String key, DesignType designType) {return Settings.getString(getGbsettingsSectionsDesign(key, designType), "pageTitle", "");}
	
	//slideshow
	public static JsonNode getGbsettingsSectionsDesignSlideshowObject(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "slideshow");}
	//slideshow background color
	public static int getGbsettingsSectionsDesignSlideshowBackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignSlideshowObject(key, designType), "backgroundColor", Color.RED);}
	//displaymode
	public static DisplayMode getGbsettingsSectionsDesignSlideshowDisplaymode(String key, DesignType designType) {return DisplayMode.getDisplayMode(Settings.getString(getGbsettingsSectionsDesignSlideshowObject(key, designType), "displayMode", "cover"));}
	//paggerBackgroundoffcolor
	public static int getGbsettingsSectionsDesignSlideshowPagerBackgroundoffcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignSlideshowObject(key, designType), "backgroundOffColor", Color.TRANSPARENT);}
	//paggerBackgroundoncolor
	public static int getGbsettingsSectionsDesignSlideshowPagerBackgroundoncolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignSlideshowObject(key, designType), "backgroundOnColor", Color.TRANSPARENT);}
	//paggerOncolor
	public static int getGbsettingsSectionsDesignSlideshowPagerOncolor(String key, DesignType designType) {return Settings.getColor(Settings.getObject(getGbsettingsSectionsDesignSlideshowObject(key, designType), "pager"), "onColor", Color.BLACK);}
	
	//similar
	public static JsonNode getGbsettingsSectionsDesignSimilarObject(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "similar");}
	//background color
	public static int getGbsettingsSectionsDesignSimilarBackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignSimilarObject(key, designType), "backgroundColor", Color.WHITE);}
	//display
	public static boolean getGbsettingsSectionsDesignSimilarDisplay(String key, DesignType designType) {return Settings.getBool(getGbsettingsSectionsDesignSimilarObject(key, designType), "display", true);}

	//horizontalAlign
	public static HorizontalAlign getGbsettingsSectionsDesignSimilarHorizontalalign(String key, DesignType designType) {return Settings.getHorizontalAlign(getGbsettingsSectionsDesignSimilarObject(key, designType), "horizontalAlign", HorizontalAlign.LEFT);}
	//itemTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignSimilarItemtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignSimilarObject(key, designType), "itemTitleFont")).build();}
	//item SalePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignSimilarSalepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignSimilarObject(key, designType), "salePriceFont")).build();}
	//item StrikePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignSimilarStrikepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignSimilarObject(key, designType), "strikePriceFont")).build();}
	//ThumbFormat
	public static ThumbFormat getGBsettingsSectionsDesignSimilarThumbFormat(String key, DesignType designType) {return Settings.getThumbFormat(getGbsettingsSectionsDesignSimilarObject(key, designType), "thumbFormat", ThumbFormat.SQUARE);}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignSimilarTitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignSimilarObject(key, designType), "titleFont")).build();}

	//emptyscreen
	public static JsonNode getGbsettingsSectionsDesignEmptyscreen(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "emptyScreen");}
	/**
	 * Every emptyScreen getter re-resolves the design node and then reads the emptyScreen child,
	 * so each one costs a full lookup when caching is off.
	 */
	public static GBSettingsIcon getGbsettingsSectionsDesignEmptyscreenIcon(String key, DesignType designType) {return new GBSettingsIcon(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "icon"));}
	/**
	 * iconColor is a sibling key of icon inside emptyScreen and defaults to Color.BLACK.
	 */
	public static int getGbsettingsSectionsDesignEmptyscreenIconcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignEmptyscreen(key, designType), "iconColor", Color.BLACK);}
	/**
	 * textColor in emptyScreen, default Color.BLACK.
	 */
	public static int getGbsettingsSectionsDesignEmptyscreenTextcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignEmptyscreen(key, designType), "textColor", Color.BLACK);}
	/**
	 * Built from emptyScreen.loginButton whether or not that key exists.
	 */
	public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenLoginbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "loginButton"));}
	/**
	 * Built from emptyScreen.registerButton whether or not that key exists.
	 */
	public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenRegisterbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "registerButton"));}
	/**
	 * Built from emptyScreen.shopButton; the order block has its own shopButton key.
	 */
	public static GBSettingsButton getGbsettingsSectionsDesignEmptyscreenShopbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "shopButton"));}
	/**
	 * Built without defaults from emptyScreen.subtitleFont.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignEmptyscreenSubtitleFont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "subtitleFont")).build();}
	/**
	 * Built without defaults from emptyScreen.titleFont.
	 */
	public static GBSettingsFont getGbsettingsSectionsDesignEmptyscreenTitleFont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignEmptyscreen(key, designType), "titleFont")).build();}
	/**
	 * A missing emptyScreen background gives Color.TRANSPARENT, so whatever lies behind the empty
	 * screen shows through.
	 */
	public static int getGbsettingsSectionsDesignEmptyscreenBackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignEmptyscreen(key, designType), "backgroundColor", Color.TRANSPARENT);}
	
	//item
	public static JsonNode getGbsettingsSectionsItemobject(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "item");}
	//salePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignItemSalepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsItemobject(key, designType),"salePriceFont")).build();}
	//strikePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignItemStrikepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsItemobject(key, designType),"strikePriceFont")).build();}
	//subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignItemSubtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsItemobject(key, designType),"subtitleFont")).build();}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignItemTitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsItemobject(key, designType),"titleFont")).build();}
	
	//checkout
	public static JsonNode getGbsettingsSectionsDesignCheckout(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "checkout");}
	//confirm
	public static JsonNode getGbsettingsSectionsDesignCheckoutConfirm(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesignCheckout(key, designType), "confirm");}
	//title Font
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutConfirm(key, designType), "titleFont")).build();}
	//subtitle Font
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmSubtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutConfirm(key, designType), "subtitleFont")).build();}
	//text Font
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutConfirmTextfont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutConfirm(key, designType), "textFont")).build();}
	//home button
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutConfirmHomebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutConfirm(key, designType), "homeButton"));}
	//list background color
	public static int getGbsettingsSectionsDesignCheckoutConfirmListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutConfirm(key, designType), "listBackgroundColor", Color.WHITE);}

	//infos
	public static JsonNode getGbsettingsSectionsDesignCheckoutInfos(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesignCheckout(key, designType), "infos");}
	//block Title Font
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosBlocktitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "blockTitleFont")).build();}
	//buttonBackgroundColor
	public static int getGbsettingsSectionsDesignCheckoutInfosButtonbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "buttonBackgroundColor", Color.BLACK);}
	//hintColor
	public static int getGbsettingsSectionsDesignCheckoutInfosHintcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "hintColor", Color.BLACK);}
	//List background color
	public static int getGbsettingsSectionsDesignCheckoutInfosListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "listBackgroundColor", Color.WHITE);}
	//List background opacity
	public static float getGbsettingsSectionsDesignCheckoutInfosListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "listBackgroundOpacity", 1f);}
	//option background color
	public static int getGbsettingsSectionsDesignCheckoutInfosOptionbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "optionBackgroundColor", Color.BLACK);}
	//option selected background color
	public static int getGbsettingsSectionsDesignCheckoutInfosOptionselectedbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "optionSelectedBackgroundColor", Color.BLACK);}
	//option border color
	public static int getGbsettingsSectionsDesignCheckoutInfosOptionbordercolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "optionBorderColor", Color.BLACK);}
	//option radio color
	public static int getGbsettingsSectionsDesignCheckoutInfosOptionradiocolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "optionRadioColor", Color.BLACK);}
	//payment field text color
	public static int getGbsettingsSectionsDesignCheckoutInfosPaymentfieldtextcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "paymentFieldTextColor", Color.BLACK);}

	//salePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSalepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "salePriceFont")).build();}
	//subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosSubtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "subtitleFont")).build();}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTextfont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "textFont")).build();}
	//text Option Color
	public static int getGbsettingsSectionsDesignCheckoutInfosTextOptionColor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "textOptionColor", Color.BLACK);}
	//text Option Selected Color
	public static int getGbsettingsSectionsDesignCheckoutInfosTextoptionselectedColor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "textOptionSelectedColor", Color.BLACK);}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutInfosTitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "titleFont")).build();}
	//title Option Color
	public static int getGbsettingsSectionsDesignCheckoutInfosTitleOptionColor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "titleOptionColor", Color.BLACK);}
	//title Option Selected Color
	public static int getGbsettingsSectionsDesignCheckoutInfosTitleoptionselectedColor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "titleOptionSelectedColor", Color.BLACK);}
	//toggleSelectedColor
	public static int getGbsettingsSectionsDesignCheckoutInfosToggleselectedcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "toggleSelectedColor", Color.BLACK);}
	//toggleColor
	public static int getGbsettingsSectionsDesignCheckoutInfosTogglecolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "toggleColor", Color.GRAY);}
	//oneClickButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosOneclickbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "oneClickButton"));}
	//customerButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosCustomerbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "customerButton"));}
	//modifyButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosModifybutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "modifyButton"));}
	//newAddressButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosNewaddressbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "newAddressButton"));}
	//saveAddressButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosSaveaddressbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "saveAddressButton"));}
	//newCardButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosNewcardbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "newCardButton"));}
	//modifyCardButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosModifycardbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "modifyCardButton"));}
	//applyButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutInfosApplybutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutInfos(key, designType), "applyButton"));}

	//order
	public static JsonNode getGbsettingsSectionsDesignCheckoutOrder(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesignCheckout(key, designType), "order");}
	//blockTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderBlocktitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "blockTitleFont")).build();}
	//itemSubtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemsubtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "itemSubtitleFont")).build();}
	//itemTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderItemtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "itemTitleFont")).build();}
	//salePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderSalepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "salePriceFont")).build();}
	//strikePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderStrikepricefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "strikePriceFont")).build();}
	//subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderSubtitlefont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "subtitleFont")).build();}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignCheckoutOrderTextfont(String key, DesignType designType) {return Builder(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "textFont")).build();}
	//buttonBackgroundColor
	@Deprecated
	public static int getGbsettingsSectionsDesignCheckoutOrderButtonbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "buttonBackgroundColor", Color.BLACK);}
	//checkoutButton
	public static GBSettingsButton getGbsettingsSectionsDesignCheckoutOrderCheckoutbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "checkoutButton"));}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignCheckoutOrderListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "listBackgroundColor", Color.BLACK);}
	//separator color
	public static int getGbsettingsSectionsDesignCheckoutOrderSeparatorcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "separatorColor", Color.BLACK);}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignCheckoutOrderListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignCheckoutOrder(key, designType), "listBackgroundOpacity", 1f);}
	
	
	//cards
	private static JsonNode getGbsettingsSectionsDesignCards(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "cards");}
	//cards
	public static int getGbsettingsSectionsDesignCardsListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "listBackgroundColor", Color.WHITE);}
	//cards
	public static float getGbsettingsSectionsDesignCardsListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignCards(key, designType), "listBackgroundOpacity", 1f);}
	//cards
	public static GBSettingsFont getGbsettingsSectionsDesignCardsPagetitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "pageTitleFont"));}
	//cards
	public static GBSettingsFont getGbsettingsSectionsDesignCardsSubtitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "subtitleFont"));}
	//cards
	public static GBSettingsFont getGbsettingsSectionsDesignCardsTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "textFont"));}
	//cards
	public static GBSettingsFont getGbsettingsSectionsDesignCardsInfosfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "infosFont"));}
	//cards
	public static GBSettingsButton getGbsettingsSectionsDesignCardsAddbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "addButton"));}
	//cards
	public static GBSettingsButton getGbsettingsSectionsDesignCardsSavebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "saveButton"));}
	//cards
	public static GBSettingsButton getGbsettingsSectionsDesignCardsNocardsaddbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "noCardAddButton"));}
	//cards
	public static int getGbsettingsSectionsDesignCardsTextoptionselectedcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "textOptionSelectedColor", Color.BLACK);}
	//cards
	public static int getGbsettingsSectionsDesignCardsOptionbordercolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "optionBorderColor", Color.WHITE);}
	//cards
	public static int getGbsettingsSectionsDesignCardsOptionselectedbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "optionSelectedBackgroundColor", Color.WHITE);}
	//cards
	public static int getGbsettingsSectionsDesignCardsOptionradiocolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "optionRadioColor", Color.BLACK);}
	//cards
	public static int getGbsettingsSectionsDesignCardsOptionselectedradiocolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "optionRadioSelectedColor", Color.BLACK);}
	
	//cards
	public static int getGbsettingsSectionsDesignCardsNocardiconcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignCards(key, designType), "noCardIconColor", Color.WHITE);}
	//cards
	public static GBSettingsFont getGbsettingsSectionsDesignCardsNocardtitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignCards(key, designType), "noCardTitleFont"));}

	
	//visual
	private static JsonNode getGbsettingsSectionsDesignVisual(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "visual");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignVisualListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignVisual(key, designType), "listBackgroundColor", Color.WHITE);}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignVisualListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignVisual(key, designType), "listBackgroundOpacity", 1f);}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignVisualTitlefont(String key, DesignType designType) {GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesignVisual(key, designType), "titleFont")); builder.setDefaultSize(20); return builder.build();}
	//effectImage
	public static EffectImage getGbsettingsSectionsDesignVisualEffectimage(String key, DesignType designType) {return Settings.getEffectImage(getGbsettingsSectionsDesignVisual(key, designType), "effectImage");}
	//effectImageBackgroundColorGradient
	public static GBSettingsGradient getGbsettingsSectionsDesignVisualEffectimagebackgroundcolorgradient(String key, DesignType designType) {return new GBSettingsGradient(Settings.getObject(getGbsettingsSectionsDesignVisual(key, designType), "effectImageBackgroundColorGradient"));}
	
	//displayPushHistory
	public static boolean getGbsettingsSectionsDesignDisplaypushhistory(String key, DesignType designType) {return Settings.getBool(getGbsettingsSectionsDesign(key, designType), "displayPushHistory", false);}

	//displayContact
	public static boolean getGbsettingsSectionsDesignDisplaycontact(String key, DesignType designType) {return Settings.getBool(getGbsettingsSectionsDesign(key, designType), "displayContact", false);}
	
	//classic
	private static JsonNode getGbsettingsSectionsDesignClassic(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "classic");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignClassicListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignClassic(key, designType), "listBackgroundColor", Color.WHITE);}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignClassicListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignClassic(key, designType), "listBackgroundOpacity", 1f);}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignClassicTitlefont(String key, DesignType designType) {GBSettingsFont.Builder builder = Builder(Settings.getObject(getGbsettingsSectionsDesignClassic(key, designType), "titleFont")); builder.setDefaultSize(20); return builder.build();}
	//separatorColor
	public static int getGbsettingsSectionsDesignClassicSeparatorcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignClassic(key, designType), "separatorColor", Color.WHITE);}
	//thumbFormat
	public static ThumbFormat getGbsettingsSectionsDesignClassicThumbformat(String key, DesignType designType) {return Settings.getThumbFormat(getGbsettingsSectionsDesignClassic(key, designType), "thumbFormat", ThumbFormat.CIRCLE);}
			
	//Address
	private static JsonNode getGbsettingsSectionsDesignAddress(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "address");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignAddressListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "listBackgroundColor", getGbsettingsSectionsDesignOrderListbackgroundcolor(key, designType));}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignAddressListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignAddress(key, designType), "listBackgroundOpacity", getGbsettingsSectionsDesignOrderListbackgroundopacity(key, designType));}
	//pageTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignAddressPagetitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "pageTitleFont"));}
	//subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignAddressSubtitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "subtitleFont"));}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignAddressTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "textFont"));}
	//infosFont
	public static GBSettingsFont getGbsettingsSectionsDesignAddressInfosfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "infosFont"));}
	//addButton
	public static GBSettingsButton getGbsettingsSectionsDesignAddressAddbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "addButton"));}
	//saveButton
	public static GBSettingsButton getGbsettingsSectionsDesignAddressSavebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "saveButton"));}
	//noAddressAddButton
	public static GBSettingsButton getGbsettingsSectionsDesignAddressNoaddressaddbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "noAddressAddButton"));}
	//textOptionColor
	public static int getGbsettingsSectionsDesignAddressTextoptioncolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "textOptionColor", Color.BLACK);}
	//textOptionSelectedColor
	public static int getGbsettingsSectionsDesignAddressTextoptionselectedcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "textOptionSelectedColor", Color.BLACK);}
	//optionBackgroundColor
	public static int getGbsettingsSectionsDesignAddressOptionbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "optionBackgroundColor", Color.WHITE);}
	//optionBorderColor
	public static int getGbsettingsSectionsDesignAddressOptionbordercolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "optionBorderColor", Color.WHITE);}
	//optionSelectedBackgroundColor
	public static int getGbsettingsSectionsDesignAddressOptionselectedbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "optionSelectedBackgroundColor", Color.WHITE);}
	//optionRadioColor
	public static int getGbsettingsSectionsDesignAddressOptionradiocolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "optionRadioColor", Color.BLACK);}
	//optionRadioSelectedColor
	public static int getGbsettingsSectionsDesignAddressOptionselectedradiocolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "optionRadioSelectedColor", Color.BLACK);}
	//noAddressIconColor
	public static int getGbsettingsSectionsDesignAddressNoaddressiconcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignAddress(key, designType), "noAddressIconColor", Color.WHITE);}
	//noAddressTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignAddressNoaddresstitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignAddress(key, designType), "noAddressTitleFont"));}
	
	//Order
	private static JsonNode getGbsettingsSectionsDesignOrder(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "order");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignOrderListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignOrder(key, designType), "listBackgroundColor", Color.WHITE);}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignOrderListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignOrder(key, designType), "listBackgroundOpacity", 1);}
	//pageTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderPagetitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "pageTitleFont"));}
	//separatorColor
	public static int getGbsettingsSectionsDesignOrderSeparatorcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignOrder(key, designType), "separatorColor", Settings.getGbsettingsSectionsSeparatorcolor(key));}
	//noOrderTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderNoordertitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "noOrderTitleFont"));}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderTitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "titleFont"));}
	//subtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderSubtitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "subtitleFont"));}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "textFont"));}
	//infosFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderInfosfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "infosFont"));}
	//priceFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderPricefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "priceFont"));}
	//itemTitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderItemTitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "itemTitleFont"));}
	//itemSubtitleFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderItemSubtitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "itemSubtitleFont"));}
	//itemTextFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderItemTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "itemTextFont"));}
	//itemStrikePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderItemStrikePricefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "itemStrikePriceFont"));}
	//itemSalePriceFont
	public static GBSettingsFont getGbsettingsSectionsDesignOrderItemSalePricefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "itemSalePriceFont"));}
	//invoiceButton
	public static GBSettingsButton getGbsettingsSectionsDesignOrderInvoicebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "invoiceButton"));}
	//trackingButton
	public static GBSettingsButton getGbsettingsSectionsDesignOrderTrackingbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "trackingButton"));}
	//shopButton
	public static GBSettingsButton getGbsettingsSectionsDesignOrderShopbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignOrder(key, designType), "shopButton"));}
	//iconColor
	public static int getGbsettingsSectionsDesignOrderIconcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignOrder(key, designType), "iconColor", Color.WHITE);}
	//noOrderIconColor
	public static int getGbsettingsSectionsDesignOrderNoordericoncolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignOrder(key, designType), "noOrderIconColor", Color.WHITE);}

	//Push
	private static JsonNode getGbsettingsSectionsDesignPush(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "push");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignPushListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignPush(key, designType), "listBackgroundColor", getGbsettingsSectionsDesignOrderListbackgroundcolor(key, designType));}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignPushListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignPush(key, designType), "listBackgroundOpacity", getGbsettingsSectionsDesignOrderListbackgroundopacity(key, designType));}
	//titleFont
	public static GBSettingsFont getGbsettingsSectionsDesignPushTitlefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignPush(key, designType), "titleFont"));}
	//dateFont
	public static GBSettingsFont getGbsettingsSectionsDesignPushDatefont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignPush(key, designType), "dateFont"));}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignPushTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignPush(key, designType), "textFont"));}

	//Infos
	private static JsonNode getGbsettingsSectionsDesignInfos(String key, DesignType designType) {return Settings.getObject(getGbsettingsSectionsDesign(key, designType), "infos");}
	//listBackgroundColor
	public static int getGbsettingsSectionsDesignInfosListbackgroundcolor(String key, DesignType designType) {return Settings.getColor(getGbsettingsSectionsDesignInfos(key, designType), "listBackgroundColor", getGbsettingsSectionsDesignOrderListbackgroundcolor(key, designType));}
	//listBackgroundOpacity
	public static float getGbsettingsSectionsDesignInfosListbackgroundopacity(String key, DesignType designType) {return Settings.getFloat(getGbsettingsSectionsDesignInfos(key, designType), "listBackgroundOpacity", getGbsettingsSectionsDesignOrderListbackgroundopacity(key, designType));}
	//textFont
	public static GBSettingsFont getGbsettingsSectionsDesignInfosTextfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignInfos(key, designType), "textFont"), getGbsettingsSectionsDesignOrderTextfont(key, designType));}
	//infosFont
	public static GBSettingsFont getGbsettingsSectionsDesignInfosInfosfont(String key, DesignType designType) {return new GBSettingsFont(Settings.getObject(getGbsettingsSectionsDesignInfos(key, designType), "infosFont"), getGbsettingsSectionsDesignOrderInfosfont(key, designType));}
	//passwordButton
	public static GBSettingsButton getGbsettingsSectionsDesignInfosPasswordbutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignInfos(key, designType), "passwordButton"));}
	//saveButton
	public static GBSettingsButton getGbsettingsSectionsDesignInfosSavebutton(String key, DesignType designType) {return new GBSettingsButton(Settings.getObject(getGbsettingsSectionsDesignInfos(key, designType), "saveButton"));}

	/**
	 * Each constant carries three facts used by getGbsettingsSectionsDesign: whether designCommon
	 * is tried before the section, the key naming its block inside designCommon (also matched
	 * against a section's type string), and the path or paths of its design subtree inside a
	 * section.
	 */
	public enum DesignType {

		/**
		 * Section-first type; its design lives under the section's "design" child.
		 */
		COMMERCE(false, "GBModuleTypeCommerce", "design"),
		/**
		 * Section-first; key matched case-insensitively against the section's type string by
		 * getModuleTypeByName.
		 */
		COMMERCE_COLLECTIONLIST(false, "GBModuleTypeCommercecollectionslist", "design"),
		/**
		 * Section-first type read from the section's "design" child.
		 */
		COMMERCE_SEARCH(false, "GBModuleTypeCommercesearch", "design"),
		/**
		 * Section-first type read from the section's "design" child.
		 */
		COMMERCE_TOS(false, "GBModuleTypeCommercetos", "design"),
		/**
		 * Section-first type read from the section's "design" child.
		 */
		COMMERCE_PROFILE(false, "GBModuleTypeCommerceprofile", "design"),
		/**
		 * designCommon is tried first, falling back to the section's "design" child.
		 */
		COMMERCE_BAG(true, "GBModuleTypeCommercebag", "design"),
		/**
		 * The only constant whose section path is "detail" rather than "design", and one of two
		 * constants that try designCommon first.
		 */
		COMMERCE_PRODUCTDETAILS(true, "GBCommerceProductDetail", "detail"),
		
		/**
		 * Fallback for unknown types. Its empty section path makes the section lookup return the
		 * whole section node, and getGbsettingsDesignCommonByType returns the whole designCommon
		 * object for it.
		 */
		NONE(false, "", "");

		/**
		 * Used both as the child name inside designCommon and, in getModuleTypeByName, as the name
		 * matched against a section type string.
		 */
		private String designCommonKey;
		/**
		 * Varargs array from the constructor; each constant here passes one element.
		 */
		private String[] sectionPaths;
		/**
		 * Chooses the lookup order in getGbsettingsSectionsDesign; false means the section's own
		 * subtree is tried first.
		 */
		private boolean isDesignCommonPrimarySource;

		/**
		 * Varargs lets a constant list several section paths, though
		 * getGbsettingsSectionsDesignFromSectionPath keeps only the last path's result.
		 */
		DesignType(boolean isDesignCommonPrimarySource, String designCommonKey, String... paths){
			// Stored as given; no case folding here, since getModuleTypeByName compares ignoring
			// case.
			this.designCommonKey = designCommonKey;
			// The varargs array is kept and later returned by reference.
			this.sectionPaths = paths;
			// Fixed per constant for the life of the app.
			this.isDesignCommonPrimarySource = isDesignCommonPrimarySource;
		}

		/**
		 * Also feeds the cache key in getGbsettingsSectionsDesign, so two constants with the same
		 * key would share cache entries.
		 */
		public String getDesignCommonKey(){
			return designCommonKey;
		}
		/**
		 * Returns the stored array itself, not a copy, so a caller that writes into it changes the
		 * paths every later lookup for that constant uses.
		 */
		public String[] getSectionPaths(){
			return sectionPaths;
		}
		/**
		 * True only for COMMERCE_BAG and COMMERCE_PRODUCTDETAILS among the declared constants.
		 */
		public boolean isDesignCommonPrimarySource(){
			return this.isDesignCommonPrimarySource;
		}

		/**
		 * Maps a section type string to a constant by comparing it with each designCommon key,
		 * ignoring case. Example: "gbmoduletypecommercebag" returns COMMERCE_BAG; an unknown name
		 * returns NONE, and so does a name rejected by Utils.isStringValid.
		 */
		public static DesignType getModuleTypeByName(String name) {
			// Rejected names skip the scan and go straight to NONE.
			if (Utils.isStringValid(name)){
				// values() returns a fresh array on each call, in declaration order.
				DesignType[] allModules = DesignType.values();
				if (allModules != null){
					// The scan stops at the first matching constant in declaration order.
					for (DesignType designType : allModules){
						// equalsIgnoreCase avoids depending on how the settings capitalize type
						// names; NONE's empty key cannot match a non-empty name.
						if (designType.getDesignCommonKey().equalsIgnoreCase(name)){
							// The first match wins, which only matters if two constants ever share
							// a key.
							return designType;
						}
					}
				}
			}
			// Never returns null, which getGbsettingsSectionsDesign relies on when it calls
			// methods on the result.
			return DesignType.NONE;
		}
	}
}
