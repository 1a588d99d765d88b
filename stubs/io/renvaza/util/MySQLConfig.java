// Working replacement for the maker's MySQLConfig: a database's address and credentials, from JSON.
package io.renvaza.util;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MySQLConfig {

    @SerializedName("host")
    String mHost;

    @SerializedName("port")
    int mPort = 3306;

    @SerializedName("database")
    String mDatabase;

    @SerializedName("user")
    String mUser;

    @SerializedName("password")
    String mPassword;

    public static MySQLConfig parseJSON(final String json) {
        return new Gson().fromJson(json, MySQLConfig.class);
    }

    public String getHost() {
        return mHost;
    }

}
