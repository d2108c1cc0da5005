package com.ph.game.selvarel;

import java.util.Hashtable;

/*
 "cmd": Tên Response
 "params": Tất cả data được encompass trong Hashtable
 */
class ExtResInfo {
    String cmd;
    Hashtable<String, Object> params;

    /**
     * params starts as an empty Hashtable, which rejects null keys and values.
     */
    ExtResInfo() {
        cmd = "";
        params = new Hashtable<String, Object>();
    }
}
