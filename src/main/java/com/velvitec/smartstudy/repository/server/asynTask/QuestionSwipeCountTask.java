/*
 * Uploads a swipe-count JSON string to RfApi.questionSwipeCount, using the header from Preference.
 * On a 2xx reply it clears the stored counts through QuestionCountDBController. On a non-2xx reply
 * or a failure the stored counts stay in place.
 */
package com.velvitec.smartstudy.repository.server.asynTask;

import android.content.Context;

import com.velvitec.smartstudy.database.QuestionCountDBController;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.Preference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionSwipeCountTask {
    private final Context context;

    public QuestionSwipeCountTask(Context context) {
        this.context = context;
    }

    public void execute(String json) {
        // The string is sent as-is with an application/json type; it is not parsed or checked
        // here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        String header = Preference.getInstance(context).getHeader();
        ApiClient.getClient().create(RfApi.class).questionSwipeCount(header, body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Deletion happens only after the server accepted the upload, so a failed send
                    // leaves the data for a later one.
                    QuestionCountDBController.getInstance(context).deleteQuestionCountResponse();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                call.cancel();
            }
        });
    }
}
