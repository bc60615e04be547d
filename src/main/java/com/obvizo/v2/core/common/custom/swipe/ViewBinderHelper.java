package com.obvizo.v2.core.common.custom.swipe;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private Map<String, Integer> mapStates = Collections.synchronizedMap(new HashMap<String, Integer>());
    private Map<String, SwipeRevealLayout> mapLayouts = Collections.synchronizedMap(new HashMap<String, SwipeRevealLayout>());
    private Set<String> lockedSwipeSet = Collections.synchronizedSet(new HashSet<String>());

    private volatile boolean openOnlyOne = false;

    private final Object stateChangeLock = new Object();

    /**
     * Bind your swipeRevealLayout to a unique string.
     *
     * @param swipeLayout swipeRevealLayout itself.
     * @param id       object id.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String id) {
        if (swipeLayout.shouldRequestLayout()) {
            swipeLayout.requestLayout();
        }

        //Remove the old layout
        mapLayouts.values().remove(swipeLayout); // note this removes by value, not by key

        //Add the new layout
        mapLayouts.put(id,  swipeLayout);

        //Reset the layout
        swipeLayout.abort();

        //Store the state when it changes
        swipeLayout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int state) {
                mapStates.put(id, state);

                if (openOnlyOne) {
                    closeOthers(id, swipeLayout);
                }
            }
        });

        //Set the previous states
        if(!mapStates.containsKey(id)){
            mapStates.put(id, 0);
            swipeLayout.close(false);
        }
        else {
            int state = mapStates.get(id);

            //States 0, 1 and 4 are restored as closed, any other state as open
            if (state != 0 && state != 1 && state != 4) {
                swipeLayout.open(false);
            } else {
                swipeLayout.close(false);
            }
        }

        //Set the lock drag state
        swipeLayout.setLockDrag(lockedSwipeSet.contains(id));
    }

    private void closeOthers(String item, SwipeRevealLayout container) {

        synchronized (stateChangeLock)
        {
            if(getOpenCount() > 1){
                for (Map.Entry<String, Integer> set : mapStates.entrySet())
                {
                    if (!set.getKey().equals(item))
                    {
                        set.setValue(0);
                    }
                }
                for (SwipeRevealLayout layout : mapLayouts.values())
                {
                    if (layout != container)
                    {
                        layout.close(true);
                    }
                }
            }
        }
    }

    private int getOpenCount() {
        int openCount = 0;

        //States 2 and 3 are counted as open
        for (Integer state : mapStates.values())
        {
            if ((state == 2) || (state == 3))
            {
                openCount++;
            }
        }
        return openCount;
    }
}
