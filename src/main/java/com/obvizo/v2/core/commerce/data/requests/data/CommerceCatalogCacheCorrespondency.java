/*
 * Caches one section's ordered list of variant ids, with a save timestamp and a total count, and
 * converts it to and from JSON. The JSON constructor reads the same keys that getItemJsonString
 * writes. setListVariantIds and refreshTimestamp stamp the current time. clear sets the timestamp
 * to -1 so that shouldRenewCache reports true.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommerceCatalogCacheCorrespondency extends AbsCommerceBaseModel {

	private static final String TAG = CommerceCatalogCacheCorrespondency.class.getSimpleName();

	private String sectionId;

	private long timestamp;

    private int totalCount;

    private List<String> listVariantIds;

	/**
	 * The timestamp keeps its default of 0 here rather than -1, so shouldRenewCache decides by
	 * elapsed time.
	 */
	public CommerceCatalogCacheCorrespondency(String sectionId, List<String> listVariantIds) {
		this.sectionId = sectionId;
		this.listVariantIds = listVariantIds;
        totalCount = 0;
	}

	/**
	 * With a null json every field keeps its default and the list stays null until
	 * getListVariantIds creates it.
	 */
	public CommerceCatalogCacheCorrespondency(JSONObject json) {
		if (json != null) {

			sectionId = json.optString("sectionId");
			timestamp = json.optLong("timestamp");
            totalCount = json.optInt("totalCount");
			listVariantIds = new ArrayList<String>();

            JSONArray jsonArray = json.optJSONArray("variantIds");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    listVariantIds.add(jsonArray.optString(i));
                }
            }
		}
	}

	public void setListVariantIds(List<String> listVariantIds) {
		this.listVariantIds = listVariantIds;
		refreshTimestamp();
	}

    public void addVariantId(String variantId) {
        listVariantIds.add(variantId);
    }

    /**
     * Creates the list on first access, so callers always get a non-null, shared, mutable list.
     */
    public List<String> getListVariantIds() {
        if (listVariantIds == null) {
            listVariantIds = new ArrayList<>();
        }
        return listVariantIds;
    }

	/**
	 * Pages are zero-based and the result is a subList view of the held list. With 10 ids and 4
	 * per page there are 3 pages: page 2 gives indices 8 to 10, and page 3 is clamped to 3 and
	 * gives an empty range.
	 */
	public List<String> getListVariantIds(int pageNumber, int itemsPerPage) {
		List<String> variantIds = getListVariantIds();
        // A non-positive or oversized page size means one page holding the whole list.
        if (itemsPerPage <= 0 || itemsPerPage > variantIds.size()) {
            itemsPerPage = variantIds.size();
        }
        int nbPages = (int) Math.ceil((double) getListVariantIds().size() / (double) itemsPerPage);
		pageNumber = pageNumber > nbPages ? nbPages : pageNumber;
		List<String> pageList = variantIds.subList(Math.min(pageNumber * itemsPerPage, variantIds.size()), Math.min((pageNumber + 1) * itemsPerPage, variantIds.size()));

		return pageList;
	}

	public void refreshTimestamp() {
		Calendar c = Calendar.getInstance();
		timestamp = c.getTimeInMillis();
	}

    public void clear() {
        timestamp = -1;
        listVariantIds.clear();
        totalCount = 0;
    }

	public boolean shouldRenewCache(long delaySeconds) {
		// Elapsed milliseconds since the timestamp are compared with delaySeconds exactly as it is
		// passed in.
		return (timestamp <= -1) || ((Calendar.getInstance().getTimeInMillis() - timestamp) > delaySeconds);
	}

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

	@Override
	public String getItemJsonString() {
		String result = "";

		try {
			JSONObject object = new JSONObject();

			object.put("sectionId", sectionId);
			object.put("timestamp", timestamp);
            object.put("totalCount", totalCount);

            JSONArray variantsArray = new JSONArray();
            // A null or empty list is written as an empty variantIds array.
            if (listVariantIds != null && !listVariantIds.isEmpty()) {
                for (String variantId : listVariantIds) {
                    variantsArray.put(variantId);
                }
            }
            object.put("variantIds", variantsArray);

			result = object.toString();

		} catch (JSONException e) {
			// On failure the error is logged and an empty string is returned.
			GBLog.e(TAG, e.getMessage(), e);
		}

		return result;
	}

}
