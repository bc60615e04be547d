/*
 * Lists the three kinds a banner message can be shown as.
 */
package com.obvizo.v2.core.commerce.errors;

public enum InfoBannerType {
    SUCCESS,
    WARNING,
    ERROR
}
