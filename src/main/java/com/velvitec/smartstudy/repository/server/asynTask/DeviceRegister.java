/*
 * Registers this device with the server. execute reads the id from Utility.androidDeveiceID,
 * stores it in Preference and saves it. It then posts the id as a JSON DeviceID property to
 * RfApi.registerDevice with the given Authorization header. The reply is ignored and a failure
 * only cancels the call, so the saved id stays even if the server never records it.
 */
package com.velvitec.smartstudy.repository.server.asynTask;

import android.content.Context;

import com.google.gson.JsonObject;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceRegister {
    private final Context context;

    public DeviceRegister(Context context) {
        this.context = context;
    }

    public void execute(String header) {
        String deviceId = Utility.androidDeveiceID(context);
        Preference preference = Preference.getInstance(context);
        preference.setDeviceID(deviceId);
        preference.save(context);
        JsonObject body = new JsonObject();
        // The key is sent exactly as DeviceID, the same name performToken uses for its form field.
        body.addProperty("DeviceID", deviceId);
        ApiClient.getClient().create(RfApi.class).registerDevice(header, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }
        });
    }
}
