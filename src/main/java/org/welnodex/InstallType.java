/*
 * Install kinds an offer can have, read from and written to lowercase JSON strings by Gson.
 */
package org.welnodex;

import com.google.gson.annotations.SerializedName;

enum InstallType {
    @SerializedName("regular") REGULAR,
    @SerializedName("keyword") KEYWORD
}
