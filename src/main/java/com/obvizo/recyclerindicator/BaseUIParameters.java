package com.obvizo.recyclerindicator;

// The UI parameters of a cell (fonts, colors...), made once per indicator class by GBRecyclerViewIndicator.getUIParameters
public class BaseUIParameters {
}
