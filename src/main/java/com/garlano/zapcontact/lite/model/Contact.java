package com.garlano.zapcontact.lite.model;

import java.io.Serializable;

/**
 * One card of the Profile table: the profile type, the user flag (1 for the user's own card) and
 * the private, business and party fields, as ContactStore reads and writes them.
 */
public class Contact implements Serializable {
    public int id;
    public int profileType;
    public int isUser;

    public String privateName;
    public String privateMobileNumber;
    public String privateHomeNumber;
    public String privateSkype;
    public String privateHomeAddress;
    public String privateBirthday;
    public String privateEmailAddress;
    public String privateComment;
    public String privatePhotoPath;

    public String businessContactName;
    public String businessContactPosition;
    public String businessCompanyName;
    public String businessAbn;
    public String businessTradingName;
    public String businessTradingAddress;
    public String businessLandlineNumber;
    public String businessMobileNumber;
    public String businessEmailAddress;
    public String businessSkype;
    public String businessWebsite;
    public String businessTwitter;
    public String businessLinkedin;
    public String businessComment;
    public String businessPhotoPath;

    public String partyName;
    public String partyMobileNumber;
    public String partyLandlineNumber;
    public String partySkype;
    public String partyFacebook;
    public String partyTwitter;
    public String partyLinkedin;
    public String partyComment;
    public String partyPhotoPath;
}
