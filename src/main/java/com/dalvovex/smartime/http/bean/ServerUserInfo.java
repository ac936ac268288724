/*
 * Gson fills the private fields by name, so each field name has to match its JSON key, and keys
 * missing from the reply leave ints at 0, booleans false and strings and device null. The getters
 * and setters let the app read the record and change it locally; MtkDataManager reads gender,
 * height and weight for SET,10 and city for SET,20 from the record UserSession holds.
 * ServerUserDevice is a static nested class, so Gson can build it without an outer instance.
 */
package com.dalvovex.smartime.http.bean;

/** The server's user record (Gson): the login type and its credential, the base info, the session token and the bound watch. */
public class ServerUserInfo {

    private int id;
    private int loginType;
    private String email;
    private String password;
    private String wxOpenid;
    private String qqOpenid;
    private String twitterId;
    private String facebookId;
    private String googleId;
    private String deviceUniqueId;
    /**
     * False when the key is absent, the same as a reply that says false.
     */
    private boolean finishBaseSetting;
    private String name;
    private int gender;
    private String birthday;
    private int age;
    /**
     * height and weight are whole numbers; sendUserSettings writes them unchanged, so 170 and 65
     * end the SET,10 line as |170|65.
     */
    private int height;
    private int weight;
    private int unit;
    private String country;
    /**
     * A null city makes sendWeather send SET,20, with an empty place.
     */
    private String city;
    /**
     * lat and lon are doubles and read 0.0 when the reply has none.
     */
    private double lat;
    private double lon;
    /**
     * The session token; a server answer with code TOKEN_INVALID means it is unknown or expired.
     */
    private String token;
    /**
     * Null when the reply has no device object; read through getDevice.
     */
    private ServerUserDevice device;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getWxOpenid() { return wxOpenid; }
    public void setWxOpenid(String wxOpenid) { this.wxOpenid = wxOpenid; }
    public String getQqOpenid() { return qqOpenid; }
    public void setQqOpenid(String qqOpenid) { this.qqOpenid = qqOpenid; }
    public String getTwitterId() { return twitterId; }
    public void setTwitterId(String twitterId) { this.twitterId = twitterId; }
    public String getFacebookId() { return facebookId; }
    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }
    public String getGoogleId() { return googleId; }
    public void setGoogleId(String googleId) { this.googleId = googleId; }
    public String getDeviceUniqueId() { return deviceUniqueId; }
    public void setDeviceUniqueId(String deviceUniqueId) { this.deviceUniqueId = deviceUniqueId; }
    public boolean isFinishBaseSetting() { return finishBaseSetting; }
    public void setFinishBaseSetting(boolean finishBaseSetting) { this.finishBaseSetting = finishBaseSetting; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public int getAge() { return age; }
    public void setAge(int age) { this.age = age; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getUnit() { return unit; }
    public void setUnit(int unit) { this.unit = unit; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public ServerUserDevice getDevice() { return device; }
    public void setDevice(ServerUserDevice device) { this.device = device; }

    /** The watch bound to the account: its MAC, device plan (the brand) and model number. */
    public static class ServerUserDevice {

        /**
         * A MAC string; ReconnectManager connects by the MAC stored in SpUtils under "mac", not by
         * this field.
         */
        private String mac;
        /**
         * An int plan number, as FirmwareUpdateBean.devicePlan carries one per firmware;
         * MtkDataManager's watches are brand 2.
         */
        private int devicePlan;
        private int number;

        public String getMac() { return mac; }
        public void setMac(String mac) { this.mac = mac; }
        public int getDevicePlan() { return devicePlan; }
        public void setDevicePlan(int devicePlan) { this.devicePlan = devicePlan; }
        public int getNumber() { return number; }
        public void setNumber(int number) { this.number = number; }
    }
}
