/*
 * Ad widget cell that passes the three standard Android view constructors to WidgetCommonCell and
 * overrides findViews with an empty body, so it binds no child views.
 */
package com.obvizo.v2.core.widgets.ads.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WAdsCell extends WidgetCommonCell {

    public WAdsCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WAdsCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WAdsCell(Context context)
    {
        super(context);
    }

    @Override
    protected void findViews() {

    }
}
