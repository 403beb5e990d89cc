// A small working replacement of DecoView (com.hookedonplay.decoviewlib) for this app: stands in
// for the library's DecoDrawEffect, holding only the effect types the app asks for.
package com.hookedonplay.decoviewlib.charts;

public class DecoDrawEffect {
    /**
     * SPIRAL_OUT grows the whole arc out from the centre and shows the linked views at its end;
     * SPIRAL_EXPLODE hides the linked views, pushes the arc outward while it fades, then hides it.
     */
    public enum EffectType {
        EFFECT_SPIRAL_OUT,
        EFFECT_SPIRAL_EXPLODE
    }
}
