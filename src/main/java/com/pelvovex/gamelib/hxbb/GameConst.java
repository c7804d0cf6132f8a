package com.pelvovex.gamelib.hxbb;

/**
 * The sales channel ("googleplay", "huawei", "xscolla", ...). GameCustomApplication sets it from the
 * manifest's plat_form meta-data before any activity is created.
 */
public final class GameConst {
    public static String ClientChannel = "googleplay";
}
