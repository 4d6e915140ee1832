/*
 * Maps a user's profile and account record to and from JSON through Gson. Each field's
 * @SerializedName gives its exact JSON key, which here matches the field name, and @Expose keeps
 * the field in play when Gson is built to skip unannotated fields. Fields are public and also have
 * getter/setter pairs, so both routes read and change the same state. Keys missing from the input
 * leave a field at its Java default: null for text and the array, false for first_login, 0 for
 * level.
 */
package com.brimefen.shell.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Extension {
    /**
     * Every field uses this same Expose plus SerializedName pair; renaming a field keeps its JSON
     * key only as long as the SerializedName value stays the same.
     */
    @Expose
    @SerializedName("children")
    public String children;
    @Expose
    @SerializedName("workshop")
    public String workshop;
    /**
     * history_invite takes one JSON string, unlike tokens_invitation below, which Gson fills from
     * a JSON array.
     */
    @Expose
    @SerializedName("history_invite")
    public String history_invite;
    // Carried so the invite can append to the inviter's list (ServiceInvite.updateExtension).
    @Expose
    @SerializedName("tokens_invitation")
    public String[] tokens_invitation;
    @Expose
    @SerializedName("display_id")
    public String display_id;
    @Expose
    @SerializedName("token")
    public String token;
    /**
     * Gson writes password like any other field whenever it is non-null; with Gson's default
     * settings a null value is left out of the output.
     */
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("business_model")
    public String business_model;
    @Expose
    @SerializedName("family_name")
    public String family_name;
    @Expose
    @SerializedName("first_name")
    public String first_name;
    @Expose
    @SerializedName("company_name")
    public String company_name;
    @Expose
    @SerializedName("vat_number")
    public String vat_number;
    @Expose
    @SerializedName("own_role")
    public String own_role;
    /**
     * Counts and volumes such as number_of_worker are held as text; Gson's string adapter also
     * accepts a bare JSON number here and keeps its digits.
     */
    @Expose
    @SerializedName("number_of_worker")
    public String number_of_worker;
    @Expose
    @SerializedName("type_of_business")
    public String type_of_business;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("volume_per_year")
    public String volume_per_year;
    @Expose
    @SerializedName("number_per_year")
    public String number_per_year;
    /**
     * register_date is stored as received, with no date parsing or format check.
     */
    @Expose
    @SerializedName("register_date")
    public String register_date;
    /**
     * A primitive boolean cannot hold null, so a JSON null or an absent key leaves first_login
     * false.
     */
    @Expose
    @SerializedName("first_login")
    public boolean first_login;
    /**
     * level likewise defaults to 0; a fractional JSON number fails to convert to int and Gson
     * throws.
     */
    @Expose
    @SerializedName("level")
    public int level;

    public String getWorkshop() {
        return workshop;
    }

    public void setWorkshop(String workshop) {
        this.workshop = workshop;
    }

    public String getDisplay_id() {
        return display_id;
    }

    public void setDisplay_id(String display_id) {
        this.display_id = display_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBusiness_model() {
        return business_model;
    }

    public void setBusiness_model(String business_model) {
        this.business_model = business_model;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getVat_number() {
        return vat_number;
    }

    public void setVat_number(String vat_number) {
        this.vat_number = vat_number;
    }

    public String getOwn_role() {
        return own_role;
    }

    public void setOwn_role(String own_role) {
        this.own_role = own_role;
    }

    public String getNumber_of_worker() {
        return number_of_worker;
    }

    public void setNumber_of_worker(String number_of_worker) {
        this.number_of_worker = number_of_worker;
    }

    public String getType_of_business() {
        return type_of_business;
    }

    public void setType_of_business(String type_of_business) {
        this.type_of_business = type_of_business;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVolume_per_year() {
        return volume_per_year;
    }

    public void setVolume_per_year(String volume_per_year) {
        this.volume_per_year = volume_per_year;
    }

    public String getNumber_per_year() {
        return number_per_year;
    }

    public void setNumber_per_year(String number_per_year) {
        this.number_per_year = number_per_year;
    }

    public String getRegister_date() {
        return register_date;
    }

    public void setRegister_date(String register_date) {
        this.register_date = register_date;
    }

    public boolean isFirst_login() {
        return first_login;
    }

    public void setFirst_login(boolean first_login) {
        this.first_login = first_login;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * This is the last accessor pair; tokens_invitation is the only field without accessors and is
     * read and written through its public field.
     */
    public String getHistory_invite() {
        return history_invite;
    }

    public void setHistory_invite(String history_invite) {
        this.history_invite = history_invite;
    }
}
