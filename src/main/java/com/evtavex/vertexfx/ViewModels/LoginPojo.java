/*
 * Gson data holders for a login reply: the outer object reads one text value from the JSON key
 * "d", and the nested classes map a structured payload, with D holding the session, version and
 * lock details, credentials and profile fields. Keys come from each @SerializedName, and @Expose
 * only filters fields when the Gson instance is built with excludeFieldsWithoutExposeAnnotation.
 * No field of the outer class has type D, so parsing a LoginPojo never fills D or the classes it
 * holds. The nested classes are inner, not static, so Java code creates them only through an outer
 * instance, as in outer.new VersionInfo(). Absent keys leave fields null.
 */
package com.evtavex.vertexfx.ViewModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginPojo {

    /**
     * Typed String, so Gson fills it from a JSON string, or from a number or boolean which it
     * turns into text; a JSON object under "d" makes the parse fail with a JsonSyntaxException.
     */
    @Expose
    @SerializedName("d")
    private String d;

    /**
     * Returns null when the reply had no "d" key or held JSON null there.
     */
    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    /**
     * Version block held by D. Its five Integer fields accept a JSON number or a quoted integer,
     * so both 3 and "3" give 3, while 3.5 or true aborts the parse.
     */
    public class VersionInfo{

        @Expose
        @SerializedName("ForceUpdate")
        private Integer forceUpdate;
        /**
         * Globals has no fields, so any object the JSON holds here is read into an empty instance
         * and its members are dropped; the field is null only when the key is missing or JSON
         * null.
         */
        @Expose
        @SerializedName("Globals")
        private LoginPojo.Globals globals;
        @Expose
        @SerializedName("Patch")
        private Integer patch;
        @Expose
        @SerializedName("Rel")
        private Integer rel;
        @Expose
        @SerializedName("UpdateType")
        private Integer updateType;
        @Expose
        @SerializedName("Ver")
        private Integer ver;

        /**
         * Getters in this class return the boxed value. Unboxing a missing one, as in int rel =
         * info.getRel(), throws NullPointerException, so check for null first.
         */
        public Integer getRel() {
            return rel;
        }

        public void setRel(Integer rel) {
            this.rel = rel;
        }

        public Integer getVer() {
            return ver;
        }

        public void setVer(Integer ver) {
            this.ver = ver;
        }

        public Integer getPatch() {
            return patch;
        }

        public void setPatch(Integer patch) {
            this.patch = patch;
        }

        public Integer getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(Integer forceUpdate) {
            this.forceUpdate = forceUpdate;
        }


        public Integer getUpdateType() {
            return updateType;
        }

        public void setUpdateType(Integer updateType) {
            this.updateType = updateType;
        }

        /**
         * Returns the empty Globals holder, which carries no data even when the reply had members
         * under that key.
         */
        public LoginPojo.Globals getGlobals() {
            return globals;
        }

        public void setGlobals(LoginPojo.Globals globals) {
            this.globals = globals;
        }
    }

    /**
     * Lock and maintenance status held by D, stored as five separate Integers. Nothing here
     * combines days, hours and minutes, so a reply of 1, 2 and 30 stays three values rather than
     * one duration.
     */
    public class SystemLockInfo{

        @Expose
        @SerializedName("DaysRemaining")
        private Integer daysRemaining;
        @Expose
        @SerializedName("HoursRemaining")
        private Integer hoursRemaining;
        /**
         * Gson matches keys by exact, case-sensitive text, so the annotation must keep the
         * spelling the JSON uses even if the Java field is renamed.
         */
        @Expose
        @SerializedName("Maintanance")
        private Integer maintanance;
        @Expose
        @SerializedName("MinutesRemaining")
        private Integer minutesRemaining;
        /**
         * An Integer rather than a Boolean: a JSON 0 or 1 is read fine, but a JSON true or false
         * here aborts the parse.
         */
        @Expose
        @SerializedName("WillBeLocked")
        private Integer willBeLocked;

        public Integer getMinutesRemaining() {
            return minutesRemaining;
        }

        public void setMinutesRemaining(Integer minutesRemaining) {
            this.minutesRemaining = minutesRemaining;
        }

        public Integer getHoursRemaining() {
            return hoursRemaining;
        }

        public void setHoursRemaining(Integer hoursRemaining) {
            this.hoursRemaining = hoursRemaining;
        }

        public Integer getDaysRemaining() {
            return daysRemaining;
        }

        public void setDaysRemaining(Integer daysRemaining) {
            this.daysRemaining = daysRemaining;
        }

        public Integer getMaintanance() {
            return maintanance;
        }

        public void setMaintanance(Integer maintanance) {
            this.maintanance = maintanance;
        }

        public Integer getWillBeLocked() {
            return willBeLocked;
        }

        public void setWillBeLocked(Integer willBeLocked) {
            this.willBeLocked = willBeLocked;
        }
    }

    /**
     * Globals, SelectedAccountObject and Client declare no fields, so Gson builds an empty
     * instance from any JSON object at their keys and discards its members; a string or number at
     * those keys makes the parse fail.
     */
    public class Globals{

    }

    /**
     * Empty like Globals; the account number itself is read into D's Integer field under the key
     * SelectedAccount.
     */
    public class SelectedAccountObject{

    }

    public class Client{

    }

    /**
     * Groups the session id, the nested version and lock blocks, white-label settings, login
     * credentials, account selection, and the profile and news settings of the user, each under
     * its annotated key.
     */
    public class D{
        /**
         * One of two keys here that start in lowercase, with isReadOnly; because matching is
         * case-sensitive, a reply key spelled "SessionId" would leave this null.
         */
        @Expose
        @SerializedName("sessionid")
        private String sessionid;
        @Expose
        @SerializedName("VersionInfo")
        private LoginPojo.VersionInfo versionInfo;
        @Expose
        @SerializedName("SystemLockInfo")
        private LoginPojo.SystemLockInfo systemLockInfo;
        /**
         * String fields such as this one take a JSON string, number or boolean, so 42 arrives as
         * "42" and true as "true", while an object or array aborts the parse.
         */
        @Expose
        @SerializedName("FirstWhiteLabel")
        private String firstWhiteLabel;
        @Expose
        @SerializedName("WLID")
        private String wLID;
        /**
         * Gson reads a JSON boolean here, or a string through Boolean.parseBoolean, so "TRUE"
         * gives true but "1" or "yes" gives false.
         */
        @Expose
        @SerializedName("CheckWhiteLabel")
        private Boolean checkWhiteLabel;
        /**
         * Kept as a plain String; serializing this object with Gson writes Password and Username
         * back out under the same keys.
         */
        @Expose
        @SerializedName("Password")
        private String password;
        @Expose
        @SerializedName("Username")
        private String username;
        @Expose
        @SerializedName("LastTickTime")
        private String lastTickTime;
        /**
         * Elements arrive as Gson's untyped values: JSON objects become maps, arrays become lists,
         * and numbers become Double, so 1 reads as 1.0.
         */
        @Expose
        @SerializedName("SymbolsTicks")
        private List<Object> symbolsTicks = null;
        @Expose
        @SerializedName("SelectedAccount")
        private Integer selectedAccount;
        @Expose
        @SerializedName("SelectedAccountObject")
        private LoginPojo.SelectedAccountObject selectedAccountObject;
        /**
         * Read as an Integer, so only a number or a quoted integer is accepted; a non-numeric
         * string under "Name" aborts the parse.
         */
        @Expose
        @SerializedName("Name")
        private Integer name;
        /**
         * Object-typed fields (ServicePath, Sms, TermsAccepted, DeptID) take any JSON value and
         * keep Gson's untyped form, so their runtime class depends on the reply.
         */
        @Expose
        @SerializedName("ServicePath")
        private Object servicePath;
        @Expose
        @SerializedName("GWSessionID")
        private String gWSessionID;
        @Expose
        @SerializedName("IP")
        private String iP;
        @Expose
        @SerializedName("SessionDateStart")
        private String sessionDateStart;
        @Expose
        @SerializedName("CompanyName")
        private String companyName;
        @Expose
        @SerializedName("UserType")
        private Integer userType;
        @Expose
        @SerializedName("Client")
        private LoginPojo.Client client;
        /**
         * Null when the key is absent; if (d.getAlreadyLoggedOn()) then throws
         * NullPointerException on unboxing, while Boolean.TRUE.equals(...) treats null as false.
         */
        @Expose
        @SerializedName("AlreadyLoggedOn")
        private Boolean alreadyLoggedOn;
        @Expose
        @SerializedName("UserId")
        private Integer userId;
        @Expose
        @SerializedName("DemoClient")
        private String demoClient;
        @Expose
        @SerializedName("FName")
        private String fName;
        @Expose
        @SerializedName("SName")
        private String sName;
        @Expose
        @SerializedName("TName")
        private String tName;
        @Expose
        @SerializedName("LName")
        private String lName;
        @Expose
        @SerializedName("Sms")
        private Object sms;
        /**
         * Flags such as this one, EnableNews and RequireChangePassword are text, so tests compare
         * strings; a JSON true arrives as "true" and 1 as "1", which are different values.
         */
        @Expose
        @SerializedName("isReadOnly")
        private String isReadOnly;
        @Expose
        @SerializedName("SchSms")
        private String schSms;
        @Expose
        @SerializedName("AlertSms")
        private String alertSms;
        /**
         * GMTOffset and SvrGMT are kept as text with no parsing here, so any arithmetic on them
         * first needs a conversion.
         */
        @Expose
        @SerializedName("GMTOffset")
        private String gMTOffset;
        @Expose
        @SerializedName("SvrGMT")
        private String svrGMT;
        @Expose
        @SerializedName("ClientType")
        private String clientType;
        @Expose
        @SerializedName("EnableNews")
        private String enableNews;
        @Expose
        @SerializedName("PublicSlideNews")
        private String publicSlideNews;
        @Expose
        @SerializedName("PrivateSlideNews")
        private String privateSlideNews;
        @Expose
        @SerializedName("TermsAccepted")
        private Object termsAccepted;
        @Expose
        @SerializedName("CommCalcType")
        private String commCalcType;
        @Expose
        @SerializedName("RequireChangePassword")
        private String requireChangePassword;
        @Expose
        @SerializedName("DealerTreePriv")
        private Integer dealerTreePriv;
        /**
         * Whole-number value: a reply of 12.5 aborts the parse, while 12 or "12" is read.
         */
        @Expose
        @SerializedName("BOPercent")
        private Integer bOPercent;
        @Expose
        @SerializedName("DeptID")
        private Object deptID;

        /**
         * Returns the list itself, not a copy, so changes made through it alter this object; null
         * when the key was absent.
         */
        public List<Object> getSymbolsTicks() {
            return symbolsTicks;
        }

        /**
         * Stores the given reference as is, so later changes to the caller's list show through the
         * getter.
         */
        public void setSymbolsTicks(List<Object> symbolsTicks) {
            this.symbolsTicks = symbolsTicks;
        }

        public String getSessionid() {
            return sessionid;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public LoginPojo.VersionInfo getVersionInfo() {
            return versionInfo;
        }

        public void setVersionInfo(LoginPojo.VersionInfo versionInfo) {
            this.versionInfo = versionInfo;
        }

        public LoginPojo.SystemLockInfo getSystemLockInfo() {
            return systemLockInfo;
        }

        public void setSystemLockInfo(LoginPojo.SystemLockInfo systemLockInfo) {
            this.systemLockInfo = systemLockInfo;
        }

        public String getFirstWhiteLabel() {
            return firstWhiteLabel;
        }

        public void setFirstWhiteLabel(String firstWhiteLabel) {
            this.firstWhiteLabel = firstWhiteLabel;
        }

        public String getWLID() {
            return wLID;
        }

        public void setWLID(String wLID) {
            this.wLID = wLID;
        }

        public Boolean getCheckWhiteLabel() {
            return checkWhiteLabel;
        }

        public void setCheckWhiteLabel(Boolean checkWhiteLabel) {
            this.checkWhiteLabel = checkWhiteLabel;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getLastTickTime() {
            return lastTickTime;
        }

        public void setLastTickTime(String lastTickTime) {
            this.lastTickTime = lastTickTime;
        }

        public Integer getSelectedAccount() {
            return selectedAccount;
        }

        public void setSelectedAccount(Integer selectedAccount) {
            this.selectedAccount = selectedAccount;
        }

        public LoginPojo.SelectedAccountObject getSelectedAccountObject() {
            return selectedAccountObject;
        }

        public void setSelectedAccountObject(LoginPojo.SelectedAccountObject selectedAccountObject) {
            this.selectedAccountObject = selectedAccountObject;
        }

        public Integer getName() {
            return name;
        }

        public void setName(Integer name) {
            this.name = name;
        }

        public Object getServicePath() {
            return servicePath;
        }

        public void setServicePath(Object servicePath) {
            this.servicePath = servicePath;
        }

        public String getGWSessionID() {
            return gWSessionID;
        }

        public void setGWSessionID(String gWSessionID) {
            this.gWSessionID = gWSessionID;
        }

        public String getIP() {
            return iP;
        }

        public void setIP(String iP) {
            this.iP = iP;
        }

        public String getSessionDateStart() {
            return sessionDateStart;
        }

        public void setSessionDateStart(String sessionDateStart) {
            this.sessionDateStart = sessionDateStart;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public Integer getUserType() {
            return userType;
        }

        public void setUserType(Integer userType) {
            this.userType = userType;
        }

        public LoginPojo.Client getClient() {
            return client;
        }

        public void setClient(LoginPojo.Client client) {
            this.client = client;
        }

        public Boolean getAlreadyLoggedOn() {
            return alreadyLoggedOn;
        }

        public void setAlreadyLoggedOn(Boolean alreadyLoggedOn) {
            this.alreadyLoggedOn = alreadyLoggedOn;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getDemoClient() {
            return demoClient;
        }

        public void setDemoClient(String demoClient) {
            this.demoClient = demoClient;
        }

        public String getFName() {
            return fName;
        }

        public void setFName(String fName) {
            this.fName = fName;
        }

        public String getSName() {
            return sName;
        }

        public void setSName(String sName) {
            this.sName = sName;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public String getLName() {
            return lName;
        }

        public void setLName(String lName) {
            this.lName = lName;
        }

        public Object getSms() {
            return sms;
        }

        public void setSms(Object sms) {
            this.sms = sms;
        }

        public String getIsReadOnly() {
            return isReadOnly;
        }

        public void setIsReadOnly(String isReadOnly) {
            this.isReadOnly = isReadOnly;
        }

        public String getSchSms() {
            return schSms;
        }

        public void setSchSms(String schSms) {
            this.schSms = schSms;
        }

        public String getAlertSms() {
            return alertSms;
        }

        public void setAlertSms(String alertSms) {
            this.alertSms = alertSms;
        }

        public String getGMTOffset() {
            return gMTOffset;
        }

        public void setGMTOffset(String gMTOffset) {
            this.gMTOffset = gMTOffset;
        }

        public String getSvrGMT() {
            return svrGMT;
        }

        public void setSvrGMT(String svrGMT) {
            this.svrGMT = svrGMT;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getEnableNews() {
            return enableNews;
        }

        public void setEnableNews(String enableNews) {
            this.enableNews = enableNews;
        }

        public String getPublicSlideNews() {
            return publicSlideNews;
        }

        public void setPublicSlideNews(String publicSlideNews) {
            this.publicSlideNews = publicSlideNews;
        }

        public String getPrivateSlideNews() {
            return privateSlideNews;
        }

        public void setPrivateSlideNews(String privateSlideNews) {
            this.privateSlideNews = privateSlideNews;
        }

        /**
         * Runtime type follows the JSON: true becomes Boolean, 1 becomes Double 1.0 and text
         * becomes String, so check with instanceof before casting.
         */
        public Object getTermsAccepted() {
            return termsAccepted;
        }

        public void setTermsAccepted(Object termsAccepted) {
            this.termsAccepted = termsAccepted;
        }

        public String getCommCalcType() {
            return commCalcType;
        }

        public void setCommCalcType(String commCalcType) {
            this.commCalcType = commCalcType;
        }

        public String getRequireChangePassword() {
            return requireChangePassword;
        }

        public void setRequireChangePassword(String requireChangePassword) {
            this.requireChangePassword = requireChangePassword;
        }

        public Integer getDealerTreePriv() {
            return dealerTreePriv;
        }

        public void setDealerTreePriv(Integer dealerTreePriv) {
            this.dealerTreePriv = dealerTreePriv;
        }

        public Integer getBOPercent() {
            return bOPercent;
        }

        public void setBOPercent(Integer bOPercent) {
            this.bOPercent = bOPercent;
        }

        public Object getDeptID() {
            return deptID;
        }

        public void setDeptID(Object deptID) {
            this.deptID = deptID;
        }

    }
}
