/*
 * Wraps response data in a Hashtable, which rejects null keys and values.
 */
package com.ph.game.selvarel;

import java.util.Hashtable;

class ModResInfo {
    Hashtable<String, Object> data;

    ModResInfo() {
        data = new Hashtable<String, Object>();
    }
}
