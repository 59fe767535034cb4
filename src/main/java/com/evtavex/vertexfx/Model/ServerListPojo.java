/*
 * A bean with a getter and a setter for most of its text fields. Implementing Serializable lets an
 * Intent carry it. Gson also writes it as JSON for the session and reads it back, for example from
 * the "selected_server" key in AboutUsActivity. The fields have no annotations, so the JSON member
 * names are the field names themselves. Renaming a field changes its JSON key, and JSON stored
 * under the old key no longer fills that field.
 */
package com.evtavex.vertexfx.Model;

import java.io.Serializable;

/**
 * One trading server from ServerDetails.xml; passed in an Intent and stored as JSON in the
 * session.
 */
public class ServerListPojo implements Serializable {

    /**
     * Every field is null until it is set. Gson leaves null fields out when it writes by default,
     * so an unset field also reads back as null.
     */
    private String companyName;
    private String copyRightText;
    private String address1;
    private String address2;
    private String address3;
    private String domainName;
    private String domainHostedUrl;
    private String site;
    private String email;
    private String phoneNumber;
    private String logoUrl;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCopyRightText() {
        return copyRightText;
    }

    public void setCopyRightText(String copyRightText) {
        this.copyRightText = copyRightText;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getAddress3() {
        return address3;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    /**
     * domainName has a setter but no getter here. Gson still writes it and reads it back through
     * the field.
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainHostedUrl() {
        return domainHostedUrl;
    }

    public void setDomainHostedUrl(String domainHostedUrl) {
        this.domainHostedUrl = domainHostedUrl;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Like domainName, logoUrl can only be set here. Its value comes back out only through Gson or
     * Java serialization.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
