// Stand-in for SmartFoxServer 2X's SFSObject: a typed map kept in insertion order.
package com.smartfoxserver.v2.entities.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SFSObject implements ISFSObject {
    private final Map<String, Object> data = new LinkedHashMap<String, Object>();

    public void putUtfString(String key, String value) { data.put(key, value); }
    public void putShort(String key, short value) { data.put(key, value); }
    public void putBool(String key, boolean value) { data.put(key, value); }
    public void putInt(String key, int value) { data.put(key, value); }
    public void putByteArray(String key, byte[] value) { data.put(key, value); }
    /**
     * Returns the raw value, whereas SmartFoxServer's get returns it wrapped in an SFSDataWrapper.
     */
    public Object get(String key) { return data.get(key); }
    public String getUtfString(String key) { return (String) data.get(key); }
    public byte[] getByteArray(String key) { return (byte[]) data.get(key); }
    public Set<String> getKeys() { return data.keySet(); }
}
