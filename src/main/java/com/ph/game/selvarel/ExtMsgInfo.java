package com.ph.game.selvarel;

/*
 "key": Tên Message
 "value": Dữ liệu Message
 "type": Loại Message  AlphaBit512.Enums.ExtMsgType
 */
class ExtMsgInfo{
    public String key;
    public Object value;
    public String type;

    /**
     * Strings start empty, not null. value stays null until assigned.
     */
    ExtMsgInfo() {
        key = "";
        value = null;
        type = "";
    }
}
