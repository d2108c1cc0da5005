// Stand-in for SmartFoxServer 2X's ISFSObject: a typed key/value map.
package com.smartfoxserver.v2.entities.data;

import java.util.Set;

/**
 * Covers only a few of SmartFoxServer's ISFSObject methods.
 */
public interface ISFSObject {
    void putUtfString(String key, String value);
    void putShort(String key, short value);
    void putBool(String key, boolean value);
    void putInt(String key, int value);
    void putByteArray(String key, byte[] value);
    Object get(String key);
    String getUtfString(String key);
    byte[] getByteArray(String key);
    Set<String> getKeys();
}
