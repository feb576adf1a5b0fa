/*
 * Edits the user's name and mobile number. onCreate lets SimplePageActivity set the layout and
 * header, then fills the email, name and phone fields from intent extras. When a non-empty image
 * URL is passed, it loads that image with Glide. Saving checks for empty fields and for a
 * connection, then sends a multipart profile update that includes the stored board, medium and
 * class IDs. On success it writes the new name and mobile to Preference, returns RESULT_OK and
 * closes. Any other reply, or a failed call, keeps the screen open and shows an error snackbar.
 */
package com.velvitec.smartstudy.presentation.dashboard.profilefragment.editprofile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.velvitec.smartstudy.R;
import com.velvitec.smartstudy.presentation.SimplePageActivity;
import com.velvitec.smartstudy.repository.ApiClient;
import com.velvitec.smartstudy.repository.pojo.rfupdateprofile.RfUpdateProfile;
import com.velvitec.smartstudy.repository.server.rf.RfApi;
import com.velvitec.smartstudy.utility.Preference;
import com.velvitec.smartstudy.utility.Utility;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the profile values ProfileFragment passes and saves a changed name and mobile. On success
 * it returns an intent, so the profile reloads.
 */
public class EditProfileActvitiy extends SimplePageActivity {
    private EditText etName, etPhone;
    private Preference preference;
    private ProgressDialog progressDialog;

    public EditProfileActvitiy() {
        super(R.layout.activity_edit_profile, R.string.screen_title_edit_profile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before the findViewById calls below, because super.onCreate sets the
        // content view.
        super.onCreate(savedInstanceState);
        preference = Preference.getInstance(this);

        TextView tvEmail = findViewById(R.id.tv_edit_email);
        etName = findViewById(R.id.et_edit_name);
        etPhone = findViewById(R.id.et_edit_phone);
        tvEmail.setText(getIntent().getStringExtra("email"));
        etName.setText(getIntent().getStringExtra("name"));
        etPhone.setText(getIntent().getStringExtra("phone"));
        // The extra is read under this exact key, so the sending screen must use the same
        // spelling.
        String profileImage = getIntent().getStringExtra("profileIamge");
        // An absent or empty URL leaves the image view as the layout declares it.
        if (profileImage != null && profileImage.length() > 0) {
            ImageView imProfile = findViewById(R.id.im_edit_profile);
            imProfile.setVisibility(View.VISIBLE);
            Glide.with(this).load(profileImage).into(imProfile);
        }

        findViewById(R.id.btn_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input of only spaces counts as empty and is rejected below.
                String name = etName.getText().toString().trim();
                String mobile = etPhone.getText().toString().trim();
                if (name.isEmpty() || mobile.isEmpty()) {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.screen_edit_empty));
                } else if (Utility.checkInternetConnection(EditProfileActvitiy.this)) {
                    updateProfile(name, mobile);
                } else {
                    Utility.dailogInetrnet(EditProfileActvitiy.this);
                }
            }
        });
    }

    /**
     * A null value becomes an empty text part, so every field is always sent as a part.
     */
    private static RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }

    private void updateProfile(final String name, final String mobile) {
        // Not cancelable, so a second save cannot start while one is pending; both callbacks
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.pleasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The parts are built as VerifyOTPEmailActivity builds them: no image, country code "1".
        ApiClient.getClient().create(RfApi.class).updateUserProfile(preference.getHeader(), null,
                textPart(preference.getBoardId()), textPart(preference.getMediumId()), textPart(preference.getClassId()),
                textPart("1"), textPart(name), textPart(mobile)).enqueue(new Callback<RfUpdateProfile>() {
            @Override
            public void onResponse(@NonNull Call<RfUpdateProfile> call, @NonNull Response<RfUpdateProfile> response) {
                progressDialog.dismiss();
                RfUpdateProfile updateProfile = response.body();
                // Retrofit gives a null body for a non-2xx reply, so that case falls to the error
                // message along with an unsuccessful reply.
                if (updateProfile != null && updateProfile.getSuccess()) {
                    preference.setUserName(name);
                    preference.setMobile(mobile);
                    // save runs after both setters, so it sees the new name and mobile together.
                    preference.save(EditProfileActvitiy.this);
                    // The result must be set before finish for the calling screen to receive it.
                    setResult(RESULT_OK, new Intent());
                    finish();
                } else {
                    Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.something_wrong));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RfUpdateProfile> call, @NonNull Throwable t) {
                // Network errors and unparsable replies arrive here, even though the connection
                // check passed before sending.
                progressDialog.dismiss();
                Utility.showErrorSnackBar(findViewById(android.R.id.content), getResources().getString(R.string.check_internet));
            }
        });
    }
}
