/*
 * Names the page transitions. getAnimations copies PageTransition's animation map for one
 * transition and direction into a map of Integer values. Each value is cast, so a value that is
 * not an Integer throws ClassCastException.
 */
package com.zenbefen.android.hoowebsdk.webactivity;

import java.util.HashMap;
import java.util.Map;

import transition.PageTransition;

/** Page transitions of the hoo web screen (the same as transition.PageTransition). */
public enum PageTransitionType {
    push, present, presentFloat;

    public static Map<String, Integer> getAnimations(String pageTransition, boolean enter) {
        Map<String, Integer> map = new HashMap<>();
        for (Map.Entry<String, Object> e : PageTransition.animations(pageTransition, enter).entrySet()) {
            map.put(e.getKey(), (Integer) e.getValue());
        }
        return map;
    }
}
