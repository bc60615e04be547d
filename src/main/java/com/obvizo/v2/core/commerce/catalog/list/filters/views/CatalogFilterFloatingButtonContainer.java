/*
 * Hosts the floating filter button and keeps its maximized or minimized state in a
 * MutableLiveData. The LiveData is observed with the Context cast to LifecycleOwner, so this view
 * must be inflated from a context that is a LifecycleOwner. setCurrentState posts the new value.
 * The observer animates the change with a delayed transition, forwards the state to the button,
 * and moves the button to the centre when maximized or to the right when minimized. Clicks on the
 * button go to the registered OnFilterClickedListener.
 */
package com.obvizo.v2.core.commerce.catalog.list.filters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.transition.TransitionManager;

import com.ouacom.fosodexo.R;

public class CatalogFilterFloatingButtonContainer extends RelativeLayout {

    public enum ButtonState{
        MAXIMIZED,
        MINIMIZED
    }

    public interface OnFilterClickedListener{
        void onClick();
    }

    private LinearLayout mContainer;
    private CatalogFilterFloatingButton mFloatingButton;
    private MutableLiveData<ButtonState> mCurrentState;

    private OnFilterClickedListener onFilterClickedListener;

    public CatalogFilterFloatingButtonContainer(Context context) {
        super(context);
        initializeLayout();

    }

    public CatalogFilterFloatingButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CatalogFilterFloatingButtonContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout();
    }

    private void initializeLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.catalog_filter_floating_button_container, this, true);
        mContainer = findViewById(R.id.button_container);
        mFloatingButton = findViewById(R.id.floating_button);
        mCurrentState = new MutableLiveData<>();
        // The observer only receives values while the owner's lifecycle is active, so a state
        // posted earlier is applied when the host becomes active.
        mCurrentState.observe((LifecycleOwner) getContext(), new Observer<ButtonState>() {
            @Override
            public void onChanged(ButtonState newState) {
                TransitionManager.beginDelayedTransition(mContainer);
                mFloatingButton.setCurrentState(newState);

                mContainer.setGravity(newState == ButtonState.MAXIMIZED ? Gravity.CENTER : Gravity.RIGHT);
            }
        });

        // postValue is asynchronous, so getCurrentState stays null until this first value is
        // delivered on the main thread.
        setCurrentState(ButtonState.MAXIMIZED);

        mFloatingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, clicks are ignored.
                if (onFilterClickedListener != null){
                    onFilterClickedListener.onClick();
                }
            }
        });

    }

    public ButtonState getCurrentState() {
        return mCurrentState.getValue();
    }

    public void setCurrentState(ButtonState currentState) {
        // The comparison uses the last delivered value, not a pending post. Two calls before
        // dispatch both compare against the old state, and only the last posted value is
        // delivered.
        if (getCurrentState() != currentState) {
            mCurrentState.postValue(currentState);
        }
    }

    public void setFiltersCounter(int counter) {
        mFloatingButton.setFiltersCounter(counter);
    }

    public OnFilterClickedListener getOnFilterClickedListener() {
        return onFilterClickedListener;
    }

    public void setOnFilterClickedListener(OnFilterClickedListener onFilterClickedListener) {
        this.onFilterClickedListener = onFilterClickedListener;
    }
}
