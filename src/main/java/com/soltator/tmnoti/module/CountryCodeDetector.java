/*
 * Stores the default locale's country code, upper-cased, in shared preferences when constructed,
 * and reads that stored value back on request.
 */
package com.soltator.tmnoti.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltator.tmnoti.R;
import com.soltator.tmnoti.Utils;

import java.util.Locale;

public class CountryCodeDetector {

    private Context context;

    public CountryCodeDetector(final Context context){
        this.context = context;
        // Detection runs once per instance, on construction; getCountryCode only reads
        // preferences.
        detectAndSaveCountryCode();
    }

    private void detectAndSaveCountryCode(){
        final String originCode = getLocaleCountry();
        // An empty locale country leaves any earlier stored code as it was.
        if(!TextUtils.isEmpty(originCode)){
            saveCountryCode(originCode) ;
        }
    }

    private String getLocaleCountry(){
        return Locale.getDefault().getCountry();
    }

    private void saveCountryCode(final String originCode){
        final SharedPreferences sp = Utils.getPrefs(context);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(context.getString(R.string.tmnoti_sp_key_country_code), originCode.toUpperCase());
        editor.apply();
    }

    public String getCountryCode(){
        final SharedPreferences sp = Utils.getPrefs(context);
        // Gives an empty string when no code has ever been stored.
        return sp.getString(context.getString(R.string.tmnoti_sp_key_country_code), "");
    }
}
