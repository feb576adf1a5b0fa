package com.velvitec.smartstudy.utility;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The free-trial rule: an account is new (everything free) for the settings' free-trial days
 * after it was created.
 */
public class PaymentUtility {

    public static boolean isNewUser(Context context, String createdDate) {
        Date created = parse(createdDate);
        if (created == null) {
            return false;
        }
        Date now = new Date();
        return !now.before(created) && now.before(trialEnd(context, created));
    }

    /**
     * The day the trial ends, as dd/MM/yyyy, or "" when the created date can't be read.
     */
    public static String getFreeDate(Context context, String createdDate) {
        Date created = parse(createdDate);
        if (created == null) {
            return "";
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(trialEnd(context, created));
    }

    private static Date trialEnd(Context context, Date created) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(created);
        calendar.add(Calendar.DAY_OF_MONTH, PreferenceHelper.getInstance(context).getFreeTrials());
        return calendar.getTime();
    }

    // The server writes yyyy-MM-dd'T'HH:mm:ss, sometimes with fractional seconds after it.
    private static Date parse(String createdDate) {
        if (createdDate == null || createdDate.length() < 19) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(createdDate.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }
}
