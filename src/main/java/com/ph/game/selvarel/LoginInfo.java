package com.ph.game.selvarel;

/*
 "sidAuthen": Session ID dùng từ các server khác để xác minh user
 "platform": loại hệ điều hành  AlphaBit512.Enums.SPlatform
 "domain": Sub Domain mà user đang truy cập
 */
class LoginInfo {
    public String sidAuthen;
    public Short platform;
    public String domain;
    public Boolean enableEditReadPlatform;

    /**
     * Defaults are empty strings, platform 1 and editing off. The wrapper fields can still be set
     * to null.
     */
    LoginInfo() {
        sidAuthen = "";
        platform = 1;
        domain = "";
        enableEditReadPlatform = false;
    }
}
