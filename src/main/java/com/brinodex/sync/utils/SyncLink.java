package com.brinodex.sync.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class SyncLink implements Parcelable {
    private static final String TO_STRING_PREFIX_FORMAT = "btsync";
    private static final String URI_DELIMETER = "?";
    private static final String PARAMS_NAME_PREFIX = "n";
    private static final String PARAMS_TYPE_PREFIX = "t";
    private static final String PARAMS_DEVICENAME_PREFIX = "dn";

    public String secret;
    public String name;
    public String type;
    public String deviceName;
    public SyncLink(){}

    public SyncLink(Parcel in) {
        readFromParcel(in);
    }

    public SyncLink(String secret, String name) {
        this.secret = secret;
        this.name = name;
    }

    public SyncLink(String secret) {
        this(secret, null);
    }

    @Override
    public String toString() {
        // A link cannot be written without a secret, so an empty one throws.
        if(TextUtils.isEmpty(secret)) {
            throw new NullPointerException("Secret is empty");
        }
        return new StringBuilder().append(TO_STRING_PREFIX_FORMAT).append("://").append(secret).
            append(hasParams() ? URI_DELIMETER : "").append(valueToString(name, PARAMS_NAME_PREFIX)).
            append(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(deviceName) ? "&" : "").
            append(valueToString(deviceName, PARAMS_DEVICENAME_PREFIX)).toString();
    }

    private boolean hasParams() {
        return !TextUtils.isEmpty(name) || !TextUtils.isEmpty(deviceName);
    }

    /**
     * Empty or null values give an empty string; others become key=value with the value
     * URI-encoded.
     */
    private String valueToString(String value, String prefix) {
        return TextUtils.isEmpty(value) ? "" : String.format(prefix + "=%s", Uri.encode(value));
    }

    public static SyncLink parceString(String string)
    {
        if(TextUtils.isEmpty(string))
        {
            throw new NullPointerException("Entry string is empty");
        }
        // This prefix test ignores case, while isSyncLink's pattern does not.
        if(!string.toLowerCase().startsWith(TO_STRING_PREFIX_FORMAT) && !string.toLowerCase().startsWith("https://link.sync.example/")) {
            throw new IllegalArgumentException("Illegal string format");
        }

        Uri uri = Uri.parse(string);
        SyncLink res = new SyncLink();
        // Host plus path, so a secret containing '/' is kept whole. In the https form the host is
        // the web site, and the secret is the path after its '/'.
        res.secret = "https".equalsIgnoreCase(uri.getScheme()) ? uri.getPath().substring(1)
                : (uri.getHost() == null ? "" : uri.getHost()) + (uri.getPath() == null ? "" : uri.getPath());
        if(TextUtils.isEmpty(res.secret)) {
            throw new IllegalArgumentException("Secret is empty");
        }
        // Missing n or t leaves name or type null, but a missing dn becomes "unknown", so a parsed
        // link always has a device name.
        res.name = uri.getQueryParameter(PARAMS_NAME_PREFIX);
        res.type = uri.getQueryParameter(PARAMS_TYPE_PREFIX);
        res.deviceName = uri.getQueryParameter(PARAMS_DEVICENAME_PREFIX);
        if(res.deviceName == null) {
            res.deviceName = "unknown";
        }

        return res;
    }

    public static boolean isSyncLink(String link) {
        return Pattern.matches("btsync.*://.*", link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match readFromParcel; deviceName is written before type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secret);
        dest.writeString(name);
        dest.writeString(deviceName);
        dest.writeString(type);
    }

    /**
     * Reads in the same order writeToParcel wrote.
     */
    public void readFromParcel(Parcel in) {
        secret = in.readString();
        name = in.readString();
        deviceName = in.readString();
        type = in.readString();
    }

    public static final Parcelable.Creator<SyncLink> CREATOR = new Parcelable.Creator<SyncLink>() {
        @Override
        public SyncLink createFromParcel(Parcel in) {
            return new SyncLink(in);
        }

        @Override
        public SyncLink[] newArray(int size) {
            return new SyncLink[size];
        }
    };
}
