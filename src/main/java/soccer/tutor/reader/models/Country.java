/*
 * Holds a country's name, code, id and flag file name as plain strings with getters and setters.
 */
package soccer.tutor.reader.models;

import java.io.Serializable;

public class Country implements Serializable {
    private String CountryName;
    private String CountryCode;
    /**
     * Here the id is a string, unlike the int ids of the other models in this package.
     */
    private String Id;
    /**
     * Only the flag's file name is kept, and this class builds no path or URL from it.
     */
    private String FlagFilename;

    public Country() {
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getFlagFilename() {
        return FlagFilename;
    }

    public void setFlagFilename(String flagFilename) {
        FlagFilename = flagFilename;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
