/*
 * Holds the outcome of one commerce API call: a success flag, either a single parsed model or a
 * parsed list with its next-page link, the raw JSON, and an error object built from that JSON. A
 * handleAPIResponse overload reads the HTTP body and parses it as JSON. A non-2XX body is recorded
 * as an error; any other body goes to readJSONData, which subclasses override to parse other
 * shapes. Every path returns the same instance, so callers check isSuccess and hasErrorData
 * afterwards.
 */
package com.obvizo.v2.core.commerce.data.requests.data;

import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.CommerceModelsFactory;
import com.obvizo.v2.core.commerce.errors.ErrorAPIResponse;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.HttpResultAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommerceAPIResponse<T extends AbsCommerceBaseModel> {

	private static final String TAG = CommerceAPIResponse.class.getSimpleName();
	private T dataResponse = null;
	public boolean isCache = false;
	private List<T> listDataResponse;
	private boolean isSuccess = false;
    private JSONObject jsonResponse;
    private ErrorAPIResponse errorResponse;
    private String nextPage;

	public T getDataResponse() {
		return dataResponse;
	}

	public void setDataResponse(T dataResponse) {
		this.dataResponse = dataResponse;
	}

	public List<T> getListDataResponse() {
		// Created lazily, so callers never get null, even after setListDataResponse(null).
		if (listDataResponse == null) {
			listDataResponse = new ArrayList<T>();
		}
		return listDataResponse;
	}

	public void setListDataResponse(List<T> listDataResponse) {
		this.listDataResponse = listDataResponse;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setDefaultErrorResponse() {
		setErrorResponse(new ErrorAPIResponse());
	}

	public CommerceAPIResponse<T> setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
		return this;
	}

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

	public boolean isCache() {
		return isCache;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

    public void setErrorResponse(ErrorAPIResponse error) {
        this.errorResponse = error;
    }

    public ErrorAPIResponse getErrorResponse() {
        return errorResponse;
    }

    public boolean hasErrorData() {
        // An error object alone is not enough; its errorCode must be above zero.
        return errorResponse != null && errorResponse.errorCode > 0;
    }

	public void setJsonResponse(JSONObject jsonResponse) {
		this.jsonResponse = jsonResponse;
        // Each time the JSON is stored, the error response is rebuilt from it and replaces any
        // earlier one, including on successful parses through readJSONData.
        setErrorResponse(new ErrorAPIResponse(jsonResponse));
	}

    public JSONObject getJsonResponse() {
        return jsonResponse;
    }

	public CommerceAPIResponse<T> handleAPIResponse(HttpResult m, Class classModel, boolean isList) {
		try {
			// A failure while reading the stream lands in the outer catch and ends as failure.
			String responseStream = Utils.getTextFromStream(m.getDownloadStream());

			if (!m.is2XX()) {
				try {
					JSONObject jsonResponse = null;
					try {
						// A non-JSON body is wrapped in a stat/body object carrying the raw text;
						// if that wrapping also throws, the middle catch sets the default error
						// and failure.
						jsonResponse = new JSONObject(responseStream);
					} catch (Exception e) {
	                    jsonResponse = new JSONObject("{\"stat\" : \"ko\", \"body\" : + \"" + responseStream + "\"}");
	                    setDefaultErrorResponse();
					}

					GBLog.d(TAG, jsonResponse.toString());
					setSuccess(false);
	                // This replaces any default error set in the fallback with one built from the
	                // JSON.
	                setJsonResponse(jsonResponse);
				} catch (Exception e) {
					GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					setDefaultErrorResponse();
					setSuccess(false);
				}

				return this;
			}

			try {
				JSONObject jsonResponse = null;
				try {
					jsonResponse = new JSONObject(responseStream);
				} catch (Exception e) {
	                jsonResponse = new JSONObject("{\"stat\" : \"ko\", \"body\" : + \"" + responseStream + "\"}");
				}
				GBLog.d(TAG, jsonResponse.toString());
				// readJSONData runs before setSuccess(true), so a parse exception skips the
				// success flag and falls through to the final failure.
				readJSONData(jsonResponse, isList, classModel);
				setSuccess(true);

				return this;
			} catch (Exception e) {
				GBLog.e(TAG, "error while parsing json while doInternCreate", e);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		setSuccess(false);
		return this;
	}

	public CommerceAPIResponse<T> handleAPIResponse(HttpResultAuth m, Class classModel, boolean isList) {
		try {
			// The body comes from getJsonBody() as a string. Unlike the HttpResult overload, the
			// fallback path sets no default error, and a failure in the non-2XX branch leaves the
			// error response unchanged.
			String responseStream = m.getJsonBody().toString();

			if (!m.is2XX()) {
				try {
					JSONObject jsonResponse = null;
					try {
						jsonResponse = new JSONObject(responseStream);
					} catch (Exception e) {
	                    jsonResponse = new JSONObject("{\"stat\" : \"ko\", \"body\" : + " + responseStream + "}");
					}

					GBLog.d(TAG, jsonResponse.toString());
					setSuccess(false);
	                setJsonResponse(jsonResponse);
				} catch (Exception e) {
					GBLog.e(TAG, "error while parsing json while doInternCreate", e);
					setSuccess(false);
				}

				return this;
			}

			try {
				JSONObject jsonResponse = null;
				try {
					jsonResponse = new JSONObject(responseStream);
				} catch (Exception e) {
	                jsonResponse = new JSONObject("{\"stat\" : \"ko\", \"body\" : + " + responseStream + "}");
				}
				GBLog.d(TAG, jsonResponse.toString());
				readJSONData(jsonResponse, isList, classModel);
				setSuccess(true);

				return this;
			} catch (Exception e) {
				GBLog.e(TAG, "error while parsing json while doInternCreate", e);
			}
		} catch (Exception e) {
			GBLog.e(TAG, "Error while doInternCreate ", e);
		}

		setSuccess(false);
		return this;
	}

	protected void readJSONData(JSONObject data, boolean isList, Class classModel) {
        setJsonResponse(data);
        if (isList) {
            // List bodies hold items under "results" and the next-page link under "next"; a
            // missing "next" leaves nextPage null.
            setListDataResponse(CommerceModelsFactory.jsonToListObject(data.optJSONArray("results"), classModel));
            setNextPage(data.optString("next", null));
        } else {
            // Single-object bodies are converted whole into classModel.
            setDataResponse((T)CommerceModelsFactory.jsonToObject(data, classModel));
        }
	}

	/**
	 * Static form that fills the given response and returns it, so callers can pass a subclass
	 * instance such as one with an overridden readJSONData.
	 */
	public static CommerceAPIResponse handleAPIResponse(HttpResult m, Class classModel, boolean isList, CommerceAPIResponse res) {
		res.handleAPIResponse(m, classModel, isList);

		return res;
	}

	public static CommerceAPIResponse handleAPIResponse(HttpResultAuth m, Class classModel, boolean isList, CommerceAPIResponse res) {
		res.handleAPIResponse(m, classModel, isList);

		return res;
	}
}
