/*
 * Makes a set of views behave as a single-choice radio group inside one container. Buttons are
 * added as views with a top margin, and a click or an ID lookup goes through
 * dispatchRadioButtonClick. That method deselects the previous button, selects the new one,
 * records its ID and tells the listener. The stored selectedID outlives reset(), so buttons added
 * later with that ID become selected again as they are added. listData is held only so
 * isNewDataEquals can tell whether a new list matches the last one.
 */
package com.obvizo.v2.core.common.handlers

import android.view.View
import android.view.ViewGroup
import com.ouacom.fosodexo.R

class GBRadioGroupHandler(private val containerView: ViewGroup) {

    /**
     * Readable from outside but changed only through dispatchRadioButtonClick.
     */
    var currentSelection: RadioButtonInterface? = null
        private set
    private var listRadioButtons = ArrayList<RadioButtonInterface>()
    private var radioGroupListener: RadioGroupListener? = null
    /**
     * Mirrors the ID of currentSelection; addRadioButton uses it to reselect a matching button.
     */
    private var selectedID: String? = null
    private var listData = ArrayList<String>()

    interface RadioGroupListener {
        fun onSelectionChange(radioButton: RadioButtonInterface?)
    }

    fun setRadioGroupListener(radioGroupListener: RadioGroupListener?) {
        this.radioGroupListener = radioGroupListener
    }

    fun setListData(listData: ArrayList<String>) {
        this.listData = listData
    }

    fun dispatchRadioButtonClick(newSelectedRadioButton: RadioButtonInterface?) {
        // Clicking the button that is already selected only re-applies its selected state and does
        // not notify the listener.
        if (currentSelection != null && currentSelection?.radioButtonID == newSelectedRadioButton?.radioButtonID) {
            currentSelection = newSelectedRadioButton
            currentSelection?.changeSelectState(true)
        } else {
            //Unselect the last one
            currentSelection?.changeSelectState(false)
            //Select the new one
            currentSelection = newSelectedRadioButton
            currentSelection?.changeSelectState(true)
            //Notify change if there is
            radioGroupListener?.onSelectionChange(currentSelection)
        }
        // Null when the selection is cleared with a null button.
        selectedID = currentSelection?.radioButtonID
    }

    /**
     * An ID that matches no added button changes nothing; a null ID clears the selection and
     * notifies the listener with null.
     */
    fun selectRadioButtonById(radioButtonId: String?) {
        if (radioButtonId != null) {
            for (radioButton in listRadioButtons) {
                if (radioButton.radioButtonID == radioButtonId) {
                    dispatchRadioButtonClick(radioButton)
                }
            }
        } else {
            dispatchRadioButtonClick(null)
        }
    }

    /**
     * The button must be a View, because it is cast to one before being added to the container.
     */
    fun addRadioButton(radioButton: RadioButtonInterface) {
        listRadioButtons.add(radioButton)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val margin = containerView.resources.getDimension(R.dimen.customer_radiobox_padding)

        params.topMargin = margin.toInt()
        containerView.addView(radioButton as View, params)
        //Perform the last selected one
        if (selectedID != null) {
            if (radioButton.radioButtonID == selectedID) {
                dispatchRadioButtonClick(radioButton)
            }
        }
    }

    /**
     * Leaves currentSelection and selectedID as they are, so the previous choice can be restored
     * when buttons are added again.
     */
    fun reset() {
        listRadioButtons.clear()
        listData.clear()
        containerView.removeAllViews()
    }

    /**
     * Order matters: ["a","b"] against stored ["b","a"] gives false, and two empty lists give
     * true.
     */
    fun isNewDataEquals(newData: ArrayList<String>): Boolean {
        if (newData.size != listData.size) {
            return false
        }
        for (i in newData.indices) {
            if (newData[i] != listData[i]) {
                return false
            }
        }
        return true
    }

    interface RadioButtonInterface {

        val radioButtonID: String

        fun changeSelectState(isSelected: Boolean)
    }

}
