// Stand-in for the rilixtech CountryCodePicker view (library not served): shows "+<calling code>",
// starts on India, a click picks a region; calling codes come from libphonenumber.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Text view showing "+<calling code>" for one region: setCountryForNameCode looks the code up in
 * libphonenumber, skips regions giving 0, stores it and notifies any listener; a click lists
 * supported regions by localized name in a dialog, and a choice goes through
 * setCountryForNameCode.
 */
public class CountryCodePicker extends AppCompatTextView {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private Country selectedCountry;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCountryForNameCode("IN");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public void setCountryForNameCode(String nameCode) {
        int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode.toUpperCase(Locale.ROOT));
        if (code == 0) {
            return;
        }
        selectedCountry = new Country(String.valueOf(code));
        setText("+" + code);
        if (listener != null) {
            listener.onCountrySelected(selectedCountry);
        }
    }

    private static String displayName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    private void showPicker() {
        final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return displayName(a).compareToIgnoreCase(displayName(b));
            }
        });
        String[] labels = new String[regions.size()];
        for (int i = 0; i < labels.length; i++) {
            String region = regions.get(i);
            labels[i] = displayName(region) + " (+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region) + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setCountryForNameCode(regions.get(which));
            }
        }).show();
    }
}
