/*
 * Lays variants out as a two-column grid limited to a configured number of lines. A highlighted
 * product spans a full line (width 1), any other product half a line (0.5). The input is first
 * reordered so a highlighted product never lands in the second half of a line. The method then
 * counts how many reordered items fit in the line budget and builds a type 80 item for each. A
 * half-width type 83 filler completes an odd last line, then a type 79 or 81 footer follows.
 * Unlike the card and banner loaders, it does not truncate to mNbItems.
 */
package com.obvizo.v2.core.widgets.commerce.catalog.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.commerce.catalog.detail.activities.CatalogProductDetailActivity;
import com.obvizo.v2.core.commerce.data.database.models.AbsCommerceBaseModel;
import com.obvizo.v2.core.commerce.data.database.models.GBVariant;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.commerce.catalog.WidgetLoaderContentCommerce;
import com.obvizo.v2.core.widgets.commerce.catalog.data.GBWidgetVariant;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderCatalogGrid extends WidgetLoaderContentCommerce {


    public WidgetLoaderCatalogGrid(Context _ctx, String _blockId, WidgetLoader.WidgetLoaderListener _loadListener) {
        super(_ctx, _blockId, _loadListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBVariant> items) {

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean loadMore = WidgetsSettings.getGbsettingsWidgetsMorebuttonDisplay(mWidgetId);

        // Worked example: with maxFullWidth 2 and reordered [highlight, normal, normal, normal],
        // the running total goes 1, 1.5, 2. The fourth item would reach 2.5, so the loop breaks
        // with 3 items and totalSize 2.
        List<GBVariant> indicatorsOrdered = reorderIndicators(items);

        int maxFullWidth = WidgetsSettings.getGbsettingsWidgetsNblines(mWidgetId);
        float totalSize = 0f;

        int nbitemstoDislpay = 0;

        // Count the items fitting in the configured number of lines (highlighted items take a full line)
        for (int i = 0; i < indicatorsOrdered.size(); i++) {
            float incr = 0.5f;
            if( indicatorsOrdered.get(i).product.highlight ) incr = 1;
            if (totalSize + incr > maxFullWidth) {
                // The count stops at the first item that overflows, even if a later, narrower item
                // would still fit.
                break;
            } else
                nbitemstoDislpay++;
            totalSize += incr;
        }

        for (int i = 0; i < nbitemstoDislpay; i++) {

            if (indicatorsOrdered.get(i) instanceof GBVariant) {

                final GBVariant resume = indicatorsOrdered.get(i);

                GBWidgetVariant.Builder builder = new GBWidgetVariant.Builder(mWidgetId, 80);
                builder.setVariant(resume);
                // The span given here must match the 1 or 0.5 used when counting, or the line
                // budget and the drawn grid disagree.
                builder.setSpanWidth((resume.product.highlight ? 1 : 0.5f));
                builder.setId(resume.getId());
                builder.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                // The first line's cells get the top border and margin: index 0, plus index 1 when
                // index 0 is half-width and shares its line. Neither applies when a header is
                // shown.
                builder.setShowBorderTop((i == 0 || i == 1 && !indicatorsOrdered.get(0).product.highlight) && !hasHeader);
                builder.setShowBorderBottom(false);
                builder.setShoulApplyMarginTop((i == 0 || i == 1 && !indicatorsOrdered.get(0).product.highlight) && !hasHeader);
                builder.setShoulApplyMarginBottom(false);
                builder.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i));
                builder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The detail screen receives the whole reordered list, including items cut
                        // off by the line limit.
                        final CatalogProductDetailActivity.ProductDetailsDataExtra extra = new CatalogProductDetailActivity.ProductDetailsDataExtra(((AbsCommerceBaseModel) resume).id, ((AbsCommerceBaseModel) resume.product).id, mParentSectionWidgetId).setVariants(indicatorsOrdered);
                        CatalogProductDetailActivity.startActivity(view.getContext(), extra);
                    }
                });
                // Marks the last displayed item, which is not the last item of the input when the
                // line limit cuts it.
                builder.setIsLastItem(i == nbitemstoDislpay - 1);
                mWidgetItems.add(builder.build());

            }


        }
        // Fill the empty half of an incomplete last line
        if (totalSize != (int) totalSize) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 83);
            builder.setSpanWidth(0.5f);
            builder.setShoulApplyMarginTop(!hasHeader);
            mWidgetItems.add(builder.build());

        }


        if (!loadMore) {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 81);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        } else {
            GBWidgetItem.Builder builder = new GBWidgetItem.Builder<>(mWidgetId, 79);
            builder.setShoulApplyMarginBottom(true);
            mWidgetItems.add(builder.build());
        }

        notifyDataRefreshed();
    }

    // Moves a highlighted item that would overflow a half-filled line before the pending half-width item
    private List<GBVariant> reorderIndicators(List<GBVariant> _resumenIndicators) {

        List<GBVariant> resumeIndicatorsTmp = new ArrayList<>();


        // x is how full the current line is; the reset subtracts 1, so a line's overflow carries
        // into the next line.
        float x = 0;

        for (int i = 0; i < _resumenIndicators.size(); i++) {

            if (x >= 1) {
                x = x - 1;
            }
            x += (_resumenIndicators.get(i).product.highlight ? 1 : 0.5f);

            // After the reset x is 0 or 0.5, so x exceeds 1 only when a highlighted item follows a
            // lone half-width item. It is then inserted at i - 1, ahead of that item. Example: [N,
            // H, N, N] becomes [H, N, N, N]. The displaced half item is then counted as starting
            // the next line (x 1.5 becomes 0.5).
            if (x > 1) {
                resumeIndicatorsTmp.add(i - 1, _resumenIndicators.get(i));
            } else {
                resumeIndicatorsTmp.add(_resumenIndicators.get(i));
            }

        }
        return resumeIndicatorsTmp;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }


}
